/*
 * Converts a tavern activity summary from either a protocol message or a stored TavernData entity,
 * and back into an entity; both factories return null for null input.
 */
package com.evteria.knights.ui.tavern.data;

import com.evteria.knights.dao.TavernData;
import com.evteria.knights.proto.WineHouseSimpleInfoProto;

public class ActivityBrief {
  private long actId;
  private String name;
  private String desc;

  public long getActId() {
    return actId;
  }

  public String getName() {
    return name;
  }

  public static ActivityBrief fromSimpleInfo(WineHouseSimpleInfoProto.WineHouseSimpleInfo info) {
    ActivityBrief activity = null;
    if (info != null) {
      activity = new ActivityBrief();
      activity.actId = info.getActId();
      activity.name = info.getName();
      // The protocol summary carries no description, so toEntity gets an empty string here rather
      // than null.
      activity.desc = "";
    }
    return activity;
  }

  public static ActivityBrief fromEntity(TavernData entity) {
    ActivityBrief activity = null;
    if (entity != null) {
      activity = new ActivityBrief();
      activity.actId = entity.getId();
      activity.name = entity.getTitle();
      activity.desc = entity.getContent();
    }
    return activity;
  }

  public TavernData toEntity() {
    return new TavernData(actId, name, desc);
  }
}
