/*
 * Holds one displayed message: text, timestamp and type are fixed at construction, while the id
 * and the sent flag can change afterwards.
 */
package com.dorlavio.chatui.models;

/** One message as shown by ChatView (the Room row is BrowseProfilesDB.ChatMessageModel). */
public class ChatMessage {

    public enum Type { SENT, RECEIVED, CALL }

    /**
     * ChatView's send creates messages with this set to null.
     */
    private String messageId;
    private final String message;
    private final long timestamp;
    private final Type type;
    /**
     * False on a SENT message makes ChatView draw it as failed and lets a tap retry it.
     */
    private boolean sent;

    public ChatMessage(String messageId, String message, long timestamp, Type type, boolean sent) {
        this.messageId = messageId;
        this.message = message;
        this.timestamp = timestamp;
        this.type = type;
        this.sent = sent;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Type getType() {
        return type;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
