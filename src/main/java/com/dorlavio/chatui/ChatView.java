/*
 * Renders a conversation as a RecyclerView fed from an in-memory list of ChatMessage, with an
 * input field whose send button builds an unsent SENT message and hands it to the host's listener.
 * The host adds messages through addMessage and reports resend outcomes through retryMessageView,
 * and each list change is paired with the matching adapter notification. Bubble taps go through
 * onBubbleClicked, which sends unsent SENT messages to the failed-message or retry listener and
 * then tells the context if it implements ChatViewClickListener.
 */
package com.dorlavio.chatui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.chatui.models.ChatMessage;
import com.dorlavio.mmr.R;

import java.util.ArrayList;
import java.util.List;

/** A conversation: the message list above a text input with a send button. */
public class ChatView extends LinearLayout {

    /**
     * Consulted on every non-empty send; while it is unset the send button does nothing and the
     * typed text stays in the field.
     */
    public interface OnSentMessageListener {
        /** Returns true if the typed message should be shown (and the input cleared). */
        boolean sendMessage(ChatMessage chatMessage);
    }

    public interface OnRetryMessageListener {
        /** Resends a failed message; returns its status as for retryMessageView. */
        int retryMessage(ChatMessage chatMessage);
    }

    public interface OnMessageClickListener {
        /** A sent message that failed to go out was tapped. */
        void handleFailedMessage(ChatMessage chatMessage);
    }

    /**
     * Backing list that the adapter reads by position; each change must be followed by the
     * matching notify call, or the RecyclerView shows stale or missing rows.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private final RecyclerView list;
    private final EditText input;
    private OnSentMessageListener onSentMessageListener;
    private OnRetryMessageListener onRetryMessageListener;
    private OnMessageClickListener onMessageClickListener;

    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_view, this, true);
        list = findViewById(R.id.chatui_messages);
        input = findViewById(R.id.chatui_input);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps a short conversation at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        findViewById(R.id.chatui_send).setOnClickListener(v -> send());
    }

    public void setOnSentMessageListener(OnSentMessageListener listener) {
        onSentMessageListener = listener;
    }

    public void setOnRetryMessageListener(OnRetryMessageListener listener) {
        onRetryMessageListener = listener;
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        onMessageClickListener = listener;
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
        // The new message is always last, so with three messages already shown it is inserted and
        // scrolled to at index 3.
        adapter.notifyItemInserted(messages.size() - 1);
        list.scrollToPosition(messages.size() - 1);
    }

    public void clearMessages() {
        messages.clear();
        adapter.notifyDataSetChanged();
    }

    /** Shows the outcome of resending a message: status > 0 = sent, otherwise it stays failed. */
    public void retryMessageView(ChatMessage message, int status) {
        if (status > 0) {
            message.setSent(true);
        }
        // indexOf compares with equals, which ChatMessage does not override, so only the very
        // instance held in the list is found; for any other object the sent flag is still set but
        // no row is redrawn.
        int position = messages.indexOf(message);
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    private void send() {
        String text = input.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and nothing is
        // built or sent.
        if (text.isEmpty() || onSentMessageListener == null) {
            return;
        }
        // not sent until the listener says so (it calls setSent(true) once the message went out)
        ChatMessage message = new ChatMessage(null, text, System.currentTimeMillis(), ChatMessage.Type.SENT, false);
        // When the listener returns false the message is dropped and the input keeps its text, so
        // the user can try again.
        if (onSentMessageListener.sendMessage(message)) {
            addMessage(message);
            input.setText("");
        }
    }

    private void onBubbleClicked(RelativeLayout bubble, int position) {
        ChatMessage message = messages.get(position);
        // Only SENT messages not yet marked sent react here; a failed-message listener takes
        // priority over retrying, and with neither set the tap falls through.
        if (message.getType() == ChatMessage.Type.SENT && !message.isSent()) {
            if (onMessageClickListener != null) {
                onMessageClickListener.handleFailedMessage(message);
            } else if (onRetryMessageListener != null) {
                retryMessageView(message, onRetryMessageListener.retryMessage(message));
            }
        }
        // Checked on the context the view was created with, for taps on bubbles of every type; a
        // wrapped context is not unwrapped.
        if (getContext() instanceof ChatViewClickListener) {
            ((ChatViewClickListener) getContext()).onViewClicked(bubble, position);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            holder.bind(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private class MessageHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout bubble;
        private final TextView text, time, status;

        MessageHolder(View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.chatui_bubble);
            text = itemView.findViewById(R.id.chatui_message);
            time = itemView.findViewById(R.id.chatui_time);
            status = itemView.findViewById(R.id.chatui_status);
            // getAdapterPosition gives NO_POSITION when the holder's item was removed or the data
            // changed but is not yet laid out, so such taps are ignored.
            bubble.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onBubbleClicked(bubble, position);
                }
            });
        }

        /**
         * Sets every visual property on each bind, because holders are recycled across messages of
         * different types and states.
         */
        void bind(ChatMessage message) {
            Context context = itemView.getContext();
            ChatMessage.Type type = message.getType();
            // SENT aligns to the end, RECEIVED to the start and CALL to the centre; the cast
            // requires the bubble's parent in the item layout to be a FrameLayout.
            int gravity = type == ChatMessage.Type.SENT ? Gravity.END
                    : type == ChatMessage.Type.RECEIVED ? Gravity.START : Gravity.CENTER_HORIZONTAL;
            ((FrameLayout.LayoutParams) bubble.getLayoutParams()).gravity = gravity;
            bubble.setBackgroundResource(type == ChatMessage.Type.SENT ? R.drawable.chatui_bubble_sent
                    : type == ChatMessage.Type.RECEIVED ? R.drawable.chatui_bubble_received : R.drawable.chatui_bubble_call);
            int textColor = ContextCompat.getColor(context, type == ChatMessage.Type.SENT
                    ? R.color.chatui_sent_text : R.color.chatui_received_text);
            text.setTextColor(textColor);
            time.setTextColor(textColor);
            text.setTypeface(null, type == ChatMessage.Type.CALL ? Typeface.ITALIC : Typeface.NORMAL);
            text.setText(message.getMessage());
            long when = message.getTimestamp();
            // Messages from today show only the time; older ones add the date with an abbreviated
            // month.
            time.setText(DateUtils.formatDateTime(context, when, DateUtils.isToday(when)
                    ? DateUtils.FORMAT_SHOW_TIME
                    : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
            // A SENT message with sent false is drawn as failed, with the status view shown and
            // the bubble at 60 percent opacity; a successful retry rebinds it fully opaque.
            boolean failed = type == ChatMessage.Type.SENT && !message.isSent();
            status.setVisibility(failed ? View.VISIBLE : View.GONE);
            bubble.setAlpha(failed ? 0.6f : 1f);
        }
    }
}
