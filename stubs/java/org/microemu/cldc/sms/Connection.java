// Stand-in for the phone's SMS sending. microemu-jsr-120 2.0.3 has a class of this exact name whose
// open/newMessage return null and send does nothing; this one comes first on the class path
// (target/classes before the jar) and replaces it. MicroEmulator's ConnectorImpl loads
// "org.microemu.cldc.<scheme>.Connection", makes one with the no-arg constructor and, as it is a
// ClosedConnection, calls open(name). send() delivers a message by printing one line
// "SMS to <number>: <text>" to System.out; like a phone, it fails (IOException) for a number that is
// empty or not digits (an optional leading '+').
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    private String number = "";

    /** name is "sms://<number>" (a port suffix ":<port>" is dropped). */
    public javax.microedition.io.Connection open(String name) throws IOException {
        String n = name.startsWith("sms://") ? name.substring("sms://".length()) : name;
        int colon = n.indexOf(':');
        number = colon < 0 ? n : n.substring(0, colon);
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, "sms://" + number);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        Text t = new Text();
        t.setAddress(address);
        return t;
    }

    public int numberOfSegments(Message msg) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("receiving SMS is not supported");
    }

    public void send(Message msg) throws IOException {
        if (!(msg instanceof TextMessage)) {
            throw new IOException("only text messages");
        }
        String to = msg.getAddress() == null ? number : msg.getAddress();
        if (to.startsWith("sms://")) {
            to = to.substring("sms://".length());
        }
        if (!to.matches("\\+?[0-9]+")) {
            throw new IOException("not a phone number: " + to);
        }
        System.out.println("SMS to " + to + ": " + ((TextMessage) msg).getPayloadText());
        System.out.flush();
    }

    public void setMessageListener(MessageListener l) throws IOException {
        throw new IOException("receiving SMS is not supported");
    }

    public void close() {
    }

    /** A text message: address and payload, nothing more. */
    static final class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /** Not sent yet, so no time stamp. */
        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
