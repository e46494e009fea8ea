/*
 * Mutable event that pairs a conversation id with a consult id. The constructor sets only the
 * conversation id; the consult id is added later through its setter. toString prints both values.
 */
package com.obtevia.lawyer.im.model;

public class CooperationEvent {
    private String consultId;
    private String conversationId;

    @Override
    public String toString() {
        return "CooperationEvent{" +
                "consultId='" + consultId + '\'' +
                ", conversationId='" + conversationId + '\'' +
                '}';
    }

    /**
     * consultId stays null until setConsultId is called.
     */
    public CooperationEvent(String conversationId) {
        this.conversationId = conversationId;
    }


    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
