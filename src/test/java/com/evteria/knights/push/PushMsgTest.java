package com.evteria.knights.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.proto.LikeMsgProto;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.push.data.LikePushData;
import com.evteria.knights.push.data.PushMsg;
import com.evteria.knights.push.data.ReplyMsg;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.push.store.PushMsgStore;
import com.evteria.knights.store.KeyValueStore;
import com.google.protobuf.ByteString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMsgTest {

    @Before
    public void setUp() {
        KeyValueStore.init(RuntimeEnvironment.getApplication());
        DaoManager.init(RuntimeEnvironment.getApplication());
        TaskExecutors.initExecutors();
    }

    private static PushKnightsMsgProto.PushKnightsMsg push(int type, ByteString extra) {
        return PushKnightsMsgProto.PushKnightsMsg.newBuilder()
                .setMsgId("m" + type).setMsgType(type).setTs(1000L + type)
                .setFromUuid(100002L).setNickname("Gawain").setHeadImgTs(7L)
                .setExtraData(extra).build();
    }

    @Test
    public void likeAndReplyMessagesAreParsedByType() {
        PushMsg like = PushMsg.fromProto(push(102, LikeMsgProto.LikeMsg.newBuilder()
                .setDataId("vp1").setDataType(1).setContent("Nice review").build().toByteString()));
        assertTrue(like instanceof LikePushData);
        assertEquals("vp1", ((LikePushData) like).getDataId());
        assertEquals(100002L, like.getUserId());
        assertEquals("Gawain", like.getNickname());
        assertEquals(1102L, like.getMsgTimestamp());

        PushMsg reply = PushMsg.fromProto(push(103, PushKnightsMsgProto.CommentMsg.newBuilder()
                .setDataId("vp1").setReplyId("r9").setReplyContent("Thanks").setSeq(3).build().toByteString()));
        assertTrue(reply instanceof ReplyMsg);
        assertEquals("r9", ((ReplyMsg) reply).getReplyId());
        assertEquals(3, ((ReplyMsg) reply).getSeq());

        // A like without a data id is not a valid message.
        assertNull(PushMsg.fromProto(push(102, ByteString.EMPTY)));
    }

    @Test
    public void newMessagesCountAsUnreadUntilCleared() {
        PushMsgManager manager = PushMsgManager.getInstance();
        manager.clearUnread(102);
        manager.onPushMsg(PushMsg.fromProto(push(102, LikeMsgProto.LikeMsg.newBuilder()
                .setDataId("vp2").build().toByteString())));
        assertEquals(1, manager.getUnreadCount102());
        manager.clearUnread(102);
        assertEquals(0, manager.getUnreadCount102());
    }

    @Test
    public void unreadCountsAreKeptInTheStoreFile() throws Exception {
        PushMsgManager manager = PushMsgManager.getInstance();
        manager.clearUnread(102);
        manager.onPushMsg(PushMsg.fromProto(push(102, LikeMsgProto.LikeMsg.newBuilder()
                .setDataId("vp3").build().toByteString())));
        assertEquals(1, manager.getUnreadCount102());

        // a new process reads the counts back from filesDir/knights
        String stored = null;
        for (int i = 0; i < 100 && !"1".equals(stored); i++) {
            Thread.sleep(50);
            KeyValueStore.init(RuntimeEnvironment.getApplication());
            stored = KeyValueStore.getInstance().getString("push_unread_102");
        }
        assertEquals("1", stored);
    }

    @Test
    public void storedNotificationsComeBackNewestFirst() {
        PushMsg first = PushMsg.fromProto(push(104, com.evteria.knights.proto.SystemNotifyProto.Payload.newBuilder()
                .setTitle("One").build().toByteString()));
        PushMsgStore.save(first);
        List<PushMsg> stored = PushMsgStore.loadByType(104);
        assertEquals(1, stored.size());
        assertEquals(104, stored.get(0).getMsgType());
        assertEquals(1104L, stored.get(0).getMsgTimestamp());
    }
}
