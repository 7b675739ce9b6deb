package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{

    private Callback callback;
    private String phoneNumber;
    private String message;

    public SmsSender(Callback callback, String phoneNumber, String smsContent)
    {
        this.callback = callback;
        this.phoneNumber = phoneNumber;
        this.message = smsContent;
    }

    public final void send()
    {
        (new Thread(this)).start();
    }

    public final void run()
    {
        MessageConnection msgcon = null;
        try
        {
            msgcon = (MessageConnection) Connector.open("sms://" + phoneNumber);
            TextMessage msg = (TextMessage) msgcon.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(message);
            msgcon.send(msg);
            // Callbacks run on the worker thread, and an exception thrown inside onSuccess is
            // caught below, which also triggers onFailure.
            callback.onSuccess();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callback.onFailure();
        }
        finally
        {
            // The connection is closed whether or not sending worked, and close errors are ignored
            // so they cannot cause a second callback.
            if (msgcon != null)
            {
                try
                {
                    msgcon.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }
}
