package com.obtevia.lawyer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.bean.TencentMapAdreesBean;

import org.junit.Test;

public class JsonUtilTest {
    @Test
    public void answersParseIntoFastjsonObjectsAndKotlinBeans() {
        // StartServiceTipDialog / WaitServiceDialog read the answer as a fastjson object.
        JSONObject answer = JsonUtil.fromJsonToObject("{\"code\":200,\"data\":{\"success\":true}}", JSONObject.class);
        assertEquals("200", answer.getString("code"));
        assertTrue(answer.getJSONObject("data").getBooleanValue("success"));

        // MapNaviDialog reads the geocoder answer into a data class with no default constructor.
        TencentMapAdreesBean geo = JsonUtil.fromJsonToObject(
                "{\"status\":0,\"message\":\"ok\",\"result\":{\"location\":{\"lat\":39.9,\"lng\":116.4}}}",
                TencentMapAdreesBean.class);
        assertEquals(0, geo.getStatus());
        assertEquals(116.4, geo.getResult().getLocation().getLng(), 0);
    }
}
