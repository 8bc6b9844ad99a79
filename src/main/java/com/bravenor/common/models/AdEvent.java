/*
 * Fixed set of ad interaction kinds, each with a display label and an integer code equal to its
 * declaration order, from 0 to 12; BOOKMARK and REMOVE_BOOKMARK share one label.
 */
package com.bravenor.common.models;

public enum AdEvent {
    GALLERY("Photo Gallery",0),
    AUDIO("Audio",1),
    VIDEO("Video",2),
    COMMERCE("Buy it now",3),
    INFO("More Information",4),
    CALL("Make Call",5),
    CUSTOM("Custom",6),
    LOCATION("Location",7),
    TEXT_SIZE("Text Size",8),
    COMMENT("Comment",9),
    SHARE("Share",10),
    BOOKMARK("Bookmark",11),
    REMOVE_BOOKMARK("Bookmark",12);

    public String string;
    public int value;
    private AdEvent(String display,int i) {
        value = i;
        string = display;
    }
}
