/*
 * Carries an event type string together with up to three untyped payload objects; each shorter
 * constructor delegates to the four-argument one, which leaves any payload it was not given as
 * null.
 */
package com.alretra.alretra.utiles;

public class Event {

    public static final String TYPE_LOGOUT="TYPE_LOGOUT";
    public static final String TYPE_FINISH_LOGIN="TYPE_FINISH_LOGIN";
    public static final String TYPE_DOWNLOAD_PROGRESS="TYPE_DOWNLOAD_PROGRESS";
    public static final String TYPE_POSTED_STUDY_RECORD="1";
    public static final String TYPE_WECHAT_CODE="TYPE_WECHAT_CODE";
    public static final String TYPE_REDEEM_CODE="TYPE_REDEEM_CODE";

    /**
     * Payloads are plain Object fields, so readers must cast them to whatever the sender put in
     * for the given type.
     */
    public Object obj1;

    public Object obj2;

    public Object obj3;

    private String type;

    public Event(String type) {
        this(type, null);
    }

    public Event(String type, Object obj1) {
        this(type, obj1, null, null);
    }

    public Event(String type, Object obj1, Object obj2) {
        this(type, obj1, obj2, null);
    }

    public Event(String type, Object obj, Object obj2, Object obj3) {
        this.type = type;
        this.obj1 = obj;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
