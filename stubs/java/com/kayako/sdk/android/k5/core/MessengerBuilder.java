// Stand-in for the Kayako messenger SDK's MessengerBuilder (not served here): keeps what it is given; opening it
// records the builder, since there is no help desk to show.
package com.kayako.sdk.android.k5.core;

import android.app.Activity;

import com.kayako.sdk.android.k5.messenger.style.ForegroundFactory;
import com.kayako.sdk.android.k5.messenger.style.type.SolidColor;

public class MessengerBuilder {

    public static MessengerBuilder lastOpened;
    public String url, description, userEmail, userName;
    public int brandName, title;

    public MessengerBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public MessengerBuilder setBrandName(int brandName) {
        this.brandName = brandName;
        return this;
    }

    public MessengerBuilder setTitle(int title) {
        this.title = title;
        return this;
    }

    public MessengerBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Drops the background and the foreground below; the SDK styles the messenger with them.
     */
    public MessengerBuilder setBackground(SolidColor background) {
        return this;
    }

    public MessengerBuilder setForeground(ForegroundFactory.Foreground foreground) {
        return this;
    }

    public MessengerBuilder setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    public MessengerBuilder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public void open(Activity activity) {
        lastOpened = this;
    }
}
