package com.obtevia.lawyer.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {
    @Test
    public void countdownsShowHoursPastADay() {
        long left = ((26 * 60 + 3) * 60 + 4) * 1000L + 999;
        assertEquals("26:03:04", DateUtil.dealShowTimer(left));
        assertEquals("26小时03分04秒", DateUtil.dealShowTimerCN(left));
        assertEquals(1563, DateUtil.dealTime(left));
    }
}
