/*
 * Holds a user's account data as parsed by Gson (phone numbers, an email and a list of boxes)
 * together with a local DataState flag. setData copies the three parsed fields from another
 * instance and leaves the flag alone, so callers mark readiness separately with setDataState and
 * check it with dataIsInitialized. Box is both a Gson model and an ORMLite table row keyed by its
 * id, and it maps its status text to a State enum.
 */
package com.norrifen.commonlib.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {

    public static final String TAG = UserInfo.class.getCanonicalName();

    private static final long serialVersionUID = -3632148516583971368L;

    /**
     * The JSON key is singular "mobile" but holds a list; a new instance starts with an empty
     * list, not null.
     */
    @SerializedName("mobile")
    public List<String> mobiles = new ArrayList<>();

    @SerializedName("email")
    public String email;

    @SerializedName("boxes")
    public List<Box> boxes = new ArrayList<>();

    /**
     * Starts as UNDEFINED and changes only through setDataState or direct assignment.
     */
    public DataState state = DataState.UNDEFINED;

    /**
     * Assigns the other object's list references, so both instances then share the same mobiles
     * and boxes lists; state is not copied, and a null argument throws NullPointerException.
     */
    public void setData(UserInfo data) {
        this.mobiles = data.mobiles;
        this.email = data.email;
        this.boxes = data.boxes;
    }

    public DataState getDataState() {
        return state;
    }

    public void setDataState(DataState state) {
        this.state = state;
    }

    /**
     * Only INITIALIZED gives true; UNDEFINED gives false.
     */
    public boolean dataIsInitialized() {
        if (state == DataState.INITIALIZED) {
            return true;
        }

        return false;
    }

    public static enum DataState {
        INITIALIZED, UNDEFINED
    }

    /**
     * Rows live in the "box" table, with id as the primary key.
     */
    @DatabaseTable(tableName = Box.TABLE_NAME)
    public static class Box implements Serializable {
        public static final String TABLE_NAME = "box";

        private static final long serialVersionUID = 9198287829130368902L;

        @DatabaseField(id = true)
        @SerializedName("box_id")
        public String id;

        @SerializedName("name")
        @DatabaseField(columnName = "name", canBeNull = false)
        public String name;

        @SerializedName("mac")
        @DatabaseField(columnName = "mac", canBeNull = false)
        public String mac;

        @SerializedName("status")
        @DatabaseField(columnName = "status", canBeNull = false)
        public String status;

        @SerializedName("timers")
        @DatabaseField(columnName = "timers", canBeNull = false)
        public boolean timers;

        /**
         * The only column allowed to be null, though the primitive boolean itself is never null in
         * Java.
         */
        @SerializedName("reminders")
        @DatabaseField(columnName = "reminders", canBeNull = true)
        public boolean reminders;

        public Box(){
            super();
        }

        public Box(String id){
            super();
            this.id = id;
        }

        /**
         * Two boxes are equal when their ids match, whatever their other fields hold.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof Box) {
                return this.id.equals(((Box)obj).id);
            }

            return false;
        }

        /**
         * Compares status with each State's desc in turn, case-sensitively; for example "sleep"
         * gives SLEEP, while "Sleep" or any unlisted text falls through to UNDEFINED.
         */
        public State getState() {
            if (status.equals(State.OK.desc)) {
                return State.OK;
            }
            else if (status.equals(State.SLEEP.desc)) {
                return State.SLEEP;
            }
            else if (status.equals(State.OFFLINE.desc)) {
                return State.OFFLINE;
            }

            return State.UNDEFINED;
        }

        public static enum State {
            OK("ok"),
            SLEEP("sleep"),
            OFFLINE("offline"),
            /**
             * The fallback result; getState never compares against its empty desc.
             */
            UNDEFINED("");

            private String desc;
            State(String description) {
                desc = description;
            }
        }
    }
}
