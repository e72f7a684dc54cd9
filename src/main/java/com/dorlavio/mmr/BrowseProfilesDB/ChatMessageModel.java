/*
 * Holds one chat message as a plain bean that Room maps to the chatMessage table, one column per
 * field. The DAO fills it through the setters after a query and reads it through the getters when
 * writing, so each field needs a matching getter and setter pair.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "chatMessage")
public class ChatMessageModel {

    /**
     * messageId is the primary key: inserts replace rows by it, updates and deletes find rows by
     * it, and a lookup by id returns at most one row.
     */
    @PrimaryKey()
    @NonNull
    private String messageId;

    private String senderUniqueId;
    private String receiverUniqueId;
    private String senderIcon;
    private String message;
    /**
     * Boxed Long, so a message without a date is stored as NULL rather than 0.
     */
    private Long messageDate;
    private String senderName;
    private String messageType;

    /**
     * The two status fields are primitive ints, so on a new model they start at 0 and are always
     * written as numbers.
     */
    private int messageSentStatus;

    private int messageReadStatus;

    private String messageSource;


    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSenderUniqueId() {
        return senderUniqueId;
    }

    public void setSenderUniqueId(String senderUniqueId) {
        this.senderUniqueId = senderUniqueId;
    }

    public String getSenderIcon() {
        return senderIcon;
    }

    public void setSenderIcon(String senderIcon) {
        this.senderIcon = senderIcon;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getMessageSentStatus() {
        return messageSentStatus;
    }

    public void setMessageSentStatus(int messageSentStatus) {
        this.messageSentStatus = messageSentStatus;
    }

    public int getMessageReadStatus() {
        return messageReadStatus;
    }

    public void setMessageReadStatus(int messageReadStatus) {
        this.messageReadStatus = messageReadStatus;
    }

    public String getMessageSource() {
        return messageSource;
    }

    /**
     * The parameter name differs from the field, but this setter still assigns messageSource,
     * which the DAO binds to column 11.
     */
    public void setMessageSource(String sourceToFrom) {
        this.messageSource = sourceToFrom;
    }

    public String getReceiverUniqueId() {
        return receiverUniqueId;
    }

    public void setReceiverUniqueId(String receiverUniqueId) {
        this.receiverUniqueId = receiverUniqueId;
    }

    public Long getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(Long messageDate) {
        this.messageDate = messageDate;
    }
}
