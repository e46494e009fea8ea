/*
 * Maps server enum names for order type, order state and question type to the integer codes stored
 * in order card JSON, and any unknown name maps to 0. The results are boxed Integers that
 * OrderCardMessageContent.decode writes back into the JSON.
 */
package cn.wildfirechat.util;

public class TypeUtils {

    public static Integer getOrderTypeByName(String typeName) {
        // No name maps to 8, and any unrecognised name returns 0.
        switch (typeName) {
            case "IMAGE_TEXT_CONSULT":
                return 1;
            case "PHONE_CONSULT":
                return 2;
            case "REWARD":
                return 3;
            case "LAW_SERVICE_LIGHT":
                return 4;
            case "QUERY_DOCUMENT":
                return 5;
            case "CASE_COOPERATION":
                return 6;
            case "VIDEO_CONSULT":
                return 7;
            case "PAY_CONTENT": // 支付内容
                return 9;
            case "ELECTRONIC_CONTRACT_SIGN"://在线签约
                return 10;
            default:
                return 0;
        }
    }

    /**
     * (1, "支付成功"),
     * (2, "已取消"),
     * (3, "待服务"),
     * (4, "服务中"),
     * (5, "服务成功"),
     * (6, "已结算"),
     * (7, "投诉"),
     * (8, "投诉完成"),
     * (9, "投诉失败"),
     * (10, "删除"),
     * (11,"关闭"),
     * ;
     */
    public static Integer getOrderStateByName(String state) {
        // "NO_PAY" and any unknown name both give 0, so a state of 0 cannot tell the two apart.
        switch (state) {
            case "NO_PAY":
                return 0;//未支付
            case "PAY_SUCCESS":
                return 1;
            case "CANCEL":
                return 2;
            case "WAIT_SERVICE":
                return 3;
            case "SERVICE_ING":
                return 4;
            case "SERVICE_SUCCESS":
                return 5;
            case "SETTLE":
                return 6;
            case "COMPLAINT":
                return 7;
            case "COMPLAINT_SUCCESS":
                return 8;
            case "COMPLAINT_FAIL":
                return 9;
            case "DELETE":
                return 10;
            case "CLOSE":
                return 11;
            default:
                return 0;
        }
    }



    public static Integer getQuestionTypeByName(String questionType) {
        // A null argument makes the string switch throw a NullPointerException, so callers pass
        // only values they have checked as strings.
        switch (questionType) {
            case "GENERAL_QUESTION":
                return 1;
            case "SPECIAL_QUESTION":
                return 2;
            default:
                return 0;
        }
    }
}
