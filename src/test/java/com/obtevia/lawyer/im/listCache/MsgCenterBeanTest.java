package com.obtevia.lawyer.im.listCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterBeanTest {
    @Test
    public void rowsAreKeptFoundUpdatedAndDeletedAsTheMessageCacheQueriesThem() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        LitePal.saveAll(Arrays.asList(
                new MsgCenterBean("//img/a.png", "t1", 1, "A", "g1", 100L, "hello", 1, 2, true),
                new MsgCenterBean(null, "k7", 7, "Orders", null, 200L, "new order", 0, 3, false)));

        List<MsgCenterBean> group = LitePal.where("imGroupId like ?", "g1").find(MsgCenterBean.class);
        assertEquals(1, group.size());
        MsgCenterBean row = group.get(0);
        assertEquals("hello", row.getDes());
        assertEquals(100L, row.getTime());
        assertTrue(row.getStickyOnTopMsgStatus());
        row.setNum(0);
        row.save();

        List<MsgCenterBean> recent = LitePal.where("time > ?", "50").order("time desc").find(MsgCenterBean.class);
        assertEquals(2, recent.size());
        assertEquals(7, recent.get(0).getType());
        assertEquals(0, recent.get(1).getNum());

        LitePal.deleteAll(MsgCenterBean.class, "type like ?", "7");
        assertEquals(0, LitePal.where("type like ?", "7").find(MsgCenterBean.class).size());
        assertEquals(1, LitePal.where("imGroupId like ?", "g1").find(MsgCenterBean.class).size());
    }
}
