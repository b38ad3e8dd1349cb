/*
 * Builds the backend URL strings for each feature from three base URLs computed once, when the
 * class loads. Most methods append a fixed path to baseHttpsUrl. Some return format strings with
 * %s placeholders for the caller to fill. Others splice ids, paging numbers or flags straight into
 * the path or query without encoding. Only getStreamingkey reads ENVIRONMENT on each call.
 */
package com.norrifen.commonlib.network;

import com.norrifen.commonlib.model.search.SearchType;

public class Routes
{
  /**
   * Read when the base URLs below are built at class load; reassigning it later changes only
   * getStreamingkey, not the other routes.
   */
  public static String ENVIRONMENT = "backend.example";
  // session - api
  private static final String API_PREFIX = "v7";

  // player session
  private static final String PLAYER_PREFIX = "/stream/mobile/";

  // ucl section
  private static final String UCL_PREFIX = "/PL";

  // vod section
  private static final String VOD_PREFIX = "vod";

  // live section
  private static final String LIVE_PREFIX = "live";

  // hls section
  private static final String HLS_PREFIX = "/hls/";

  // catchup section
  private static final String CATCHUP_PREFIX = "catchup/";

  // googlebox
  private static final String GOOGLEBOX_PREFIX = "/gbx";

  // masterclass
  private static final String MASTERCLASS_PREFIX = "/mclass";
  
  // storija
  private static final String STORIJA_PREFIX = "/storija";

  // mobile
  private static final String MOBILE_PREFIX = "/script/mobile/";

  private static String baseHttpUrl = "https://" + ENVIRONMENT + MOBILE_PREFIX + API_PREFIX;

  private static String baseHttpsUrl = "https://" + ENVIRONMENT + MOBILE_PREFIX + API_PREFIX;

  private static String baseHttpsUrlNotMobile = "https://" + ENVIRONMENT + MOBILE_PREFIX;

  public static void configureBaseUrls()
  {
  }

  /**********************************************************************************************************
   * User requests
   *********************************************************************************************************/
  public static String loginUrl()
  {
    return baseHttpsUrl + "/user/login";
  }

  public static String userInfoUrl()
  {
    return baseHttpsUrl + "/user/info";
  }

  public static String sessionCheckUrl()
  {
    return baseHttpsUrl + "/user/session";
  }

  public static String logoutUrl()
  {
    return baseHttpsUrl + "/user/logout";
  }

  /**********************************************************************************************************
   * Recommended apps request
   *********************************************************************************************************/
  public static String getRelatedAppUrl()
  {
    return baseHttpsUrl + "/apps/android";
  }

  /**********************************************************************************************************
   * Covers requests
   *********************************************************************************************************/
  public static String getCoversUrl()
  {
    // Returns a format string with two placeholders that the caller fills in order, the path
    // segment first and then the orient value, for instance with String.format.
    return baseHttpsUrl + "/cover/%s?orient=%s";
  }

  /**********************************************************************************************************
   * Streamchans requests
   *********************************************************************************************************/
  public static String getChannels(final boolean isSession)
  {
    // With true, the query ends in "&type=session" and has no placeholder; with false, it ends in
    // "&lang=%s", which the caller must fill before use.
    return baseHttpsUrl + "/streamchans?thumbs=true&include=adult" + (isSession == true ? "&type=session" : "&lang=%s");
  }

  /**********************************************************************************************************
   * Favorites request
   *********************************************************************************************************/
  public static String getFAVChannels()
  {
    return baseHttpsUrl + "/user/favorites";
  }

  public static String addFavChannel()
  {
    return baseHttpsUrl + "/user/add_favorite";
  }

  public static String deleteFavChannel()
  {
    return baseHttpsUrl + "/user/remove_favorite";
  }

  /**********************************************************************************************************
   * EPG request
   *********************************************************************************************************/
  public static String getEpgs()
  {
    return baseHttpsUrl + "/epg/screen?include=adult";
  }

  public static String getFullEpg()
  {
    return baseHttpsUrl + "/program_epg";
  }

  /**********************************************************************************************************
   * Reminder/Recording requests
   *********************************************************************************************************/
  public static String getReminders()
  {
    // The list route uses the plural "/reminders/get", while add and remove sit under
    // "/reminder/".
    return baseHttpsUrl + "/reminders/get";
  }

  public static String addReminder()
  {
    return baseHttpsUrl + "/reminder/add";
  }

  public static String removeReminder()
  {
    return baseHttpsUrl + "/reminder/remove";
  }

  public static String getRecordings()
  {
    return baseHttpsUrl + "/recording/get";
  }

  public static String addRecording()
  {
    return baseHttpsUrl + "/recording/set";
  }

  public static String removeRecording()
  {
    return baseHttpsUrl + "/recording/remove";
  }

  public static String recRemCount()
  {
    return baseHttpsUrl + "/recording/count";
  }

  /**********************************************************************************************************
   * UCL requests
   *********************************************************************************************************/
  public static String getTeams()
  {
    // UCL routes sit under "/PL", giving ".../v7/PL/teams".
    return baseHttpsUrl + UCL_PREFIX + "/teams";
  }

  public static String getRounds()
  {
    return baseHttpsUrl + UCL_PREFIX + "/rounds";
  }

  public static String getRoundDetails(final String id)
  {
    // The id goes into the path unencoded: "5" gives ".../v7/PL/round/5?type=roundvod".
    return baseHttpsUrl + UCL_PREFIX + "/round/" + id + "?type=roundvod";
  }

  public static String getStandigs()
  {
    return baseHttpsUrl + UCL_PREFIX + "/standings";
  }

  public static String getVodEvent()
  {
    // The push-event routes carry no "/PL" prefix, unlike the other UCL routes.
    return baseHttpsUrl + "/pushEvent/get";
  }

  public static String getVodEventsFromTimestamp()
  {
    return baseHttpsUrl + "/pushEvent/getAll";
  }

  public static String getStreamingkey(final String id, final boolean mIsVod)
  {
    return "https://" + ENVIRONMENT + PLAYER_PREFIX + (mIsVod ? VOD_PREFIX : LIVE_PREFIX) + HLS_PREFIX
            + (mIsVod ? CATCHUP_PREFIX : "") + id;
  }

  public static String getNowPlaying()
  {
    return baseHttpsUrl + "/epg/nowplaying";
  }

  public static String getStreamState(final String id)
  {
    // Uses the literal "/PL", the same text as UCL_PREFIX, so "42" gives ".../v7/PL/active/42".
    return baseHttpsUrl + "/PL/active/" + id;
  }

  public static String getCurrentRound()
  {
    return baseHttpsUrl + UCL_PREFIX + "/current_round";
  }

  /**********************************************************************************************************
   * Search requests
   *********************************************************************************************************/

  public static String getQuickSearch()
  {
    return baseHttpsUrl + "/quicksearch";
  }

  public static String getFullSearch(final int index)
  {
    return baseHttpsUrl + "/quicksearch/" + SearchType.getLabelForIndex(index);
  }

  public static String getCinemaSearch(final String query, final int limit, final int start)
  {
    // The query is URL-encoded here. Example: ("a b", 10, 20) gives
    // "...dkino?query=a%20b&count=10&offset=20".
    return baseHttpsUrl + "/quicksearch/dkino?query=" + android.net.Uri.encode(query) + "&count=" + limit + "&offset=" + start;
  }

  /**********************************************************************************************************
   * Gcm request
   *********************************************************************************************************/

  public static String getGCMConfig()
  {
    return baseHttpsUrl + "/push/get";
  }

  public static String setGCMConfig()
  {
    return baseHttpsUrl + "/push/set";
  }

  /**********************************************************************************************************
   * Version check
   *********************************************************************************************************/
  public static String getVersionCheck()
  {
    return baseHttpsUrl + "/version_check";
  }

  public static String getUpgrades()
  {
    return baseHttpsUrl + "/check_upgrades";
  }
  
  /**********************************************************************************************************
   * Rent movie requests
   *********************************************************************************************************/
  
  public static String getCategories(final String longLang)
  {
    // The language string becomes a path segment: "en" gives ".../v7/kino/categories/en".
    return baseHttpUrl + "/kino/categories" + "/" + longLang;
  }

  public static String getCategoryItems(final String id, final int offset, final int limit)
  {
    // ("7", 0, 20) gives ".../v7/kino/categoryItems/7?offset=0&limit=20".
    return baseHttpUrl + "/kino/categoryItems/" + id + "?offset=" + offset + "&limit=" + limit;
  }

  public static String getItemDetails(final String itemId)
  {
    return baseHttpUrl + "/kino/details/" + itemId;
  }

  public static String getGroupedCategoryItems(final String id)
  {
    return baseHttpUrl + "/kino/groupedCategoryItems/" + id;
  }

  public static String getPromoCode(final String code, final String id)
  {
    // The parameters arrive as (code, id), but the path puts the id first: ("ABC", "9") gives
    // ".../v7/kino/checkPromo/9/ABC".
    return baseHttpUrl + "/kino/checkPromo/" + id + "/" + code;
  }

  public static String getDeviceAccessList()
  {
    // Appended to the full versioned base, so it yields
    // ".../script/mobile/v7/script/access/update/access".
    return baseHttpsUrl + "/script/access/update/access";
  }

  public static String getCurrentRentedItems()
  {
    return baseHttpUrl + "/kino/rentedItems";
  }

  public static String sendPlayerEvent()
  {
    // Uses the "/dkino" segment, unlike the other rent routes under "/kino".
    return baseHttpUrl + "/dkino/session/event";
  }

  public static String buyItem()
  {
    return baseHttpUrl + "/kino/buy";
  }

  public static String savePlaybackTime()
  {
    return baseHttpUrl + "/kino/playbackTime";
  }

  public static String getPlayStream()
  {
    return baseHttpUrl + "/kino/play";
  }
  
  /**********************************************************************************************************
   * Googlebox requests
   *********************************************************************************************************/
  public static String getCategoriesGooglebox()
  {
    // Googlebox routes sit under "/gbx", giving ".../v7/gbx/categories".
    return baseHttpsUrl + GOOGLEBOX_PREFIX + "/categories";
  }

  public static String getCollectionItems(final String id, final int offset, final int limit)
  {
    // ("c1", 20, 20) gives ".../v7/gbx/collectionItems/c1?offset=20&limit=20".
    return baseHttpsUrl + GOOGLEBOX_PREFIX + "/collectionItems/" + id + "?offset=" + offset + "&limit=" + limit;
  }

  public static String getItemDetailsGooglebox(final String id)
  {
    return baseHttpsUrl + GOOGLEBOX_PREFIX + "/itemDetails/" + id;
  }

  public static String getTwitterUrl(final String q)
  {
    // q is appended raw to the base, so it must carry its own leading slash: "/tw?x=1" gives
    // ".../v7/tw?x=1".
    return baseHttpsUrl + q;
  }

  public static String votingAnswer()
  {
    return baseHttpsUrl + GOOGLEBOX_PREFIX + "/poll";
  }
  
  /**********************************************************************************************************
   * Masterclass requests
   *********************************************************************************************************/
  public static String getCategoriesMasterclass(boolean isPremiere)
  {
    // The boolean is written into the query as "true" or "false".
    return baseHttpsUrl + MASTERCLASS_PREFIX + "/categories?include_premiere=" + isPremiere;
  }

  public static String getCollectionItemsMasterclass(final String id, final int offset, final int limit, boolean isPremiere)
  {
    // Items and details for this section are served under "/storija", not "/mclass": ("3", 0, 10,
    // true) gives ".../v7/storija/collectionItems/3?offset=0&limit=10&include_premiere=true".
    return baseHttpsUrl + STORIJA_PREFIX + "/collectionItems/" + id + "?offset=" + offset + "&limit=" + limit  + "&include_premiere=" + isPremiere;
  }

  public static String getItemDetailsMasterclass(final String id)
  {
    return baseHttpsUrl + STORIJA_PREFIX + "/itemDetails/" + id;
  }

  public static String getTwitterUrlMasterclass(final String q)
  {
    return baseHttpsUrl + q;
  }

  public static String votingAnswerMasterclass()
  {
    // Has no section prefix and gives ".../v7/mclasspoll".
    return baseHttpsUrl + "/mclasspoll";
  }
  
  /**********************************************************************************************************
   * Storija requests
   *********************************************************************************************************/
  public static String getCategoriesStorija()
  {
    // Gives ".../v7/storija/categories".
    return baseHttpsUrl + STORIJA_PREFIX + "/categories";
  }
}
