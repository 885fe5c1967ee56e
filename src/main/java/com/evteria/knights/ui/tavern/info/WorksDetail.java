/*
 * Pairs two works into one model: the first fills the author, video and title fields, and the
 * second fills the other fields. fromProtos returns null only when both works are null; if one is
 * missing, its three fields stay null. selected starts false and changes only through setSelected.
 */
package com.evteria.knights.ui.tavern.info;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.ui.tavern.data.PBVideoInfo;

public class WorksDetail extends BaseInfo {
    private User author;
    private PBVideoInfo video;
    private String title;
    private User otherAuthor;
    private PBVideoInfo otherVideo;
    private String otherTitle;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public User getAuthor() {
        return author;
    }

    public PBVideoInfo getVideo() {
        return video;
    }

    public String getTitle() {
        return title;
    }

    public User getOtherAuthor() {
        return otherAuthor;
    }

    public PBVideoInfo getOtherVideo() {
        return otherVideo;
    }

    public String getOtherTitle() {
        return otherTitle;
    }

    public static WorksDetail fromProtos(WineHouseProto.WorksInfo worksA, WineHouseProto.WorksInfo worksB) {
        WorksDetail works;
        // A single present work is enough to build a result.
        if (worksA == null && worksB == null) {
            works = null;
        } else {
            works = new WorksDetail();
            if (worksA != null) {
                // The author comes from the User constructor applied to the proto's user info, and
                // the video from PBVideoInfo.fromProto.
                works.author = new User(worksA.getUserInfo());
                works.video = PBVideoInfo.fromProto(worksA.getVideoInfo());
                works.title = worksA.getVideoTitle();
            }

            if (worksB != null) {
                // Built in the same way as the first work, but stored in the other fields.
                works.otherAuthor = new User(worksB.getUserInfo());
                works.otherVideo = PBVideoInfo.fromProto(worksB.getVideoInfo());
                works.otherTitle = worksB.getVideoTitle();
            }
        }

        return works;
    }
}
