/*
 * Recommended viewpoint entry built from a proto. It converts the viewpoint info and parses game
 * info from the embedded JSON string when one is present. It copies the viewpoint id and trace id,
 * and reads both follow flags from the relation. The follow flags have setters, so they can change
 * after construction while the other fields stay fixed.
 */
package com.evteria.knights.ui.homepage.feed;

import android.text.TextUtils;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.RelationProto;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import org.json.JSONObject;

public class ViewpointItem{
	private ViewpointInfo viewpointInfo;
	private boolean bothFollowing;
	private boolean following;
	private String viewpointId;
	private String traceId;
	private GameInfoData gameInfo;

	public ViewpointItem(ViewpointProto.RecommendVpInfo item) {
		if (item != null) {
			viewpointInfo = ViewpointInfo.fromViewpointProto(item.getViewpointInfo());
			// Parsing runs only when the converted info carries game info and the proto's JSON
			// string is non-empty.
			if (viewpointInfo != null && viewpointInfo.getGameInfo() != null && !TextUtils.isEmpty(item.getViewpointInfo().getGameInfo().getJsonData())) {
				try {
					gameInfo = GameInfoData.parse(new JSONObject(item.getViewpointInfo().getGameInfo().getJsonData()));
				} catch (Throwable e) {
					// Any Throwable during parsing is printed, and gameInfo stays null.
					e.printStackTrace();
				}
			}
			this.viewpointId = viewpointInfo.getViewpointId();
			LogFacade.error("");
			this.traceId = item.getTraceId();
			RelationProto.Relation relationInfo = item.getRelation();
			// When no relation is read, both follow flags keep their default false.
			if (relationInfo != null) {
				bothFollowing = relationInfo.getIsBothFollowing();
				following = relationInfo.getIsFollowing();
			}
		}
	}

	public ViewpointInfo getViewpointInfo() {
		return viewpointInfo;
	}

	public boolean isBothFollowing() {
		return bothFollowing;
	}

	public boolean isFollowing() {
		return following;
	}

	public GameInfoData getGameInfo() {
		return gameInfo;
	}

	public void setBothFollowing(boolean bothFollowing) {
		this.bothFollowing = bothFollowing;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public String getViewpointId() {
		return viewpointId;
	}

	public String getTraceId() {
		return traceId;
	}

}
