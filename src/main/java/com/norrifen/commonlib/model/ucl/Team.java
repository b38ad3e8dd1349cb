/*
 * A team record stored in the teams table and parsed by Gson, holding names and thumbnail image
 * URLs in several sizes. Its primary key is not the team id but a composite of the id and sport
 * type built in getKey, so the same id can exist once per sport. ORMLite reads and writes that key
 * through getKey and setKey.
 */
package com.norrifen.commonlib.model.ucl;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Team.TABLENAME)
public class Team implements Complex, Serializable
{
    private static final long serialVersionUID = 7864513391434975365L;
    
    static final String TABLENAME = "teams";

    /**
     * Name to save and retrieve from saved instance buldles.
     */
    public static final String BUNDLE = "com.norrifen.commonlib.model.ucl.Team";

    /**
     * Plain team id from the team_id JSON field; it is not unique on its own across sports.
     */
    @DatabaseField(columnName = "id")
    @SerializedName("team_id")
    private String mId;
    
    /**
     * useGetSet makes ORMLite read the key through getKey, so this field's own value is not what
     * gets saved.
     */
    @DatabaseField (columnName = "key", id = true, useGetSet = true)
    private String key;

    // Sport the team plays.
    @DatabaseField (columnName = "sport_type", dataType = DataType.ENUM_INTEGER)
    private SportType mSportType;
    /**
     * The name of the team.
     */
    @DatabaseField(columnName = "name")
    @SerializedName("name")
    private String mName;
    /**
     * Has a getter but no setter, so only Gson or ORMLite fill it.
     */
    @DatabaseField(columnName = "short_name")
    @SerializedName("short_name")
    private String mShortName;
    @DatabaseField(columnName = "thumb")
    @SerializedName("thumb")
    private String mThumb;
    /**
     * The thumbnail - SMALL
     */
    @DatabaseField(columnName = "thumb_small")
    @SerializedName("thumb_small")
    private String mThumbSmall;
    /**
     * The thumbnail - LARGE
     */
    @DatabaseField(columnName = "thumb_large")
    @SerializedName("thumb_large")
    private String mThumbLarge;
    /**
     * The thumbnail - X-LARGE
     */
    @DatabaseField(columnName = "thumb_xlarge")
    @SerializedName("thumb_xlarge")
    private String mThumbXLarge;
    
    

    /**
     * No-argument constructor required by ORMLite and used by Gson.
     */
    public Team()
    {

    }
    
    public String getShortName()
    {
        return mShortName;
    }

    public String getId()
    {
        return mId;
    }
    
    /**
     * Rebuilt from mId and mSportType on each call, so both should be set before saving.
     */
    @Override
    public String getKey()
    {
        return new CompositeKey(mId, mSportType).toString();
    }
    
    public void setId(String pId)
    {
        mId = pId;
    }

    public SportType getSportType()
    {
        return mSportType;
    }

    public void setSportType(SportType pSportType)
    {
        mSportType = pSportType;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String pName)
    {
        mName = pName;
    }

    public String getThumb()
    {
        return mThumb;
    }

    public void setThumb(String pThumb)
    {
        mThumb = pThumb;
    }

    public String getThumbSmall()
    {
        return mThumbSmall;
    }

    public void setThumbSmall(String pThumbSmall)
    {
        mThumbSmall = pThumbSmall;
    }

    public String getThumbLarge()
    {
        return mThumbLarge;
    }

    public void setThumbLarge(String pThumbLarge)
    {
        mThumbLarge = pThumbLarge;
    }

    public String getThumbXLarge()
    {
        return mThumbXLarge;
    }

    public void setThumbXLarge(String pThumbXLarge)
    {
        mThumbXLarge = pThumbXLarge;
    }

    /**
     * Stores the key ORMLite reads back from the database; getKey ignores this field.
     */
    @Override
    public void setKey(String pKey) 
    {
        key = pKey;
    }
}
