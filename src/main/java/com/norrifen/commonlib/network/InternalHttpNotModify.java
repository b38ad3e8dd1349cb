/*
 * Decides whether a request to an address may go out. The time of the last allowed request per
 * address is kept in a static map that all callers share.
 */
package com.norrifen.commonlib.network;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Throttles requests per address to at most one within the given period.
 */
public class InternalHttpNotModify
{

  public final static long ALWAYS_ALLOW = 0;

  public final static long ONE_MINUTE = 60000L;

  /**
   * Gains one entry per new address and is never pruned; access is not synchronized.
   */
  private static HashMap<String, Request> sLastModifyMap = new HashMap<String, InternalHttpNotModify.Request>();

  /**
   * The period is fixed by the first call for an address, and later periods are ignored. With
   * ONE_MINUTE, a first call at 0 ms passes and one at 30000 ms is refused. One at 60000 ms is
   * still refused because the check is strictly greater, and one at 60001 ms passes and restarts
   * the window. Refused calls do not move the timestamp.
   */
  public static boolean allowRequest(final String address, final long requestPeriod)
  {
    if (sLastModifyMap.containsKey(address) == false) {
      final Request request = new Request(Calendar.getInstance().getTimeInMillis(), requestPeriod);
      sLastModifyMap.put(address, request);
      return true;
    }
    else {
      final Request request = sLastModifyMap.get(address);
      if (Calendar.getInstance().getTimeInMillis() - request.mLastRequestTimestamp > request.mRequestPeriod) {
        request.mLastRequestTimestamp = Calendar.getInstance().getTimeInMillis();
        return true;
      }
      else {
        return false;
      }
    }

  }

  private static class Request
  {
    public long mLastRequestTimestamp = 0;

    public long mRequestPeriod = 0;

    public Request(final long lastRequestTimestamp, final long requestPeriod)
    {
      mLastRequestTimestamp = lastRequestTimestamp;
      mRequestPeriod = requestPeriod;
    }
  }
}
