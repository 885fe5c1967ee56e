package com.evteria.stubserver;

import static org.junit.Assert.assertEquals;

import com.evteria.knights.proto.HonorProto;

import org.junit.Before;
import org.junit.Test;

/** The stand-in server's holy cup rules: a cup counts once, and only for an activated game. */
public class HolyCupHandlersTest {
    private static final long GUINEVERE = 100002;

    @Before
    public void setUp() {
        Store.get().reset();
    }

    private static int gain(int cupType) throws Exception {
        return StubServer.call("knights.honor.gainHolyCup", HonorProto.GainHolyCupReq.newBuilder().setUuid(GUINEVERE)
                .setPackageName("com.example.knightsquest").setGameName("Knights Quest").setCupType(cupType)
                .setImageUrl("").build().toByteArray()).retCode;
    }

    @Test
    public void aGainedCupCountsOnceAndMovesToTheGainedList() throws Exception {
        assertEquals(Ret.OK, gain(1));
        assertEquals(20002, gain(1));
        HonorProto.GetGameHolyCupListRsp game = HonorProto.GetGameHolyCupListRsp.parseFrom(StubServer.call(
                "knights.honor.getGameHolyCupList", HonorProto.GetGameHolyCupListReq.newBuilder().setUuid(GUINEVERE)
                        .setGameId(101).build().toByteArray()).data);
        assertEquals(2, game.getGainCupsCount());
        assertEquals(1, game.getUnGainCupsCount());
        assertEquals(2, game.getGameActiveCnt());
        HonorProto.GetUserHolyCupListRsp mine = HonorProto.GetUserHolyCupListRsp.parseFrom(StubServer.call(
                "knights.honor.getUserHolyCupList", HonorProto.GetUserHolyCupListReq.newBuilder().setUuid(GUINEVERE)
                        .setPage(1).setPageSize(10).build().toByteArray()).data);
        assertEquals(2, mine.getGainHolyCupCnt());
        assertEquals(5, mine.getGameHolyCupCounter(0).getTotalCnt());
    }

    @Test
    public void cupsOfAGameNotActivatedAreRefused() throws Exception {
        assertEquals(Ret.ERROR, StubServer.call("knights.honor.gainHolyCup", HonorProto.GainHolyCupReq.newBuilder()
                .setUuid(GUINEVERE).setPackageName("com.example.dragonrace").setCupType(1).build().toByteArray()).retCode);
        assertEquals(Ret.ERROR, StubServer.call("knights.honor.activeHolyCupGame", HonorProto.ActiveHolyCupGameReq.newBuilder()
                .setUuid(GUINEVERE).setGameId("no.such.app").build().toByteArray()).retCode);
    }
}
