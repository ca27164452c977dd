package com.zoho.vtouch.preference;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zoho.vtouch.R;
import com.zoho.vtouch.resources.FontManager;

/**
 * Custom android's <link>android.preference.RingtonePreference</link>
 * @see RingtonePreference
 */
public abstract class CustomRingtonePreference extends RingtonePreference {

    public CustomRingtonePreference(Context context) {
        super(context);
    }

    public CustomRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRingtonePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Same restyling as the other preferences. Both the title and summary views must exist in the
     * bound layout.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        //Customizing the title and summary text views of the ringtone setting
        ((TextView)view.findViewById(android.R.id.title)).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        ((TextView)view.findViewById(android.R.id.summary)).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

    }


    /**
     * Called when a ringtone is in the process of getting saved to shared preference
     *
     * @param ringtoneUri The uri of the selected ringtone
     */
    @Override
    public void onSaveRingtone(Uri ringtoneUri) {
        // Lets the base class store the URI before the summary is rebuilt from it.
        super.onSaveRingtone(ringtoneUri);

        // This also calls ringtoneChanged, so subclasses hear about every save, including a null
        // or empty URI.
        setRingtoneName(ringtoneUri);      //Set the ringtone name as summary
    }


    /**
     * To retrieve the ringtone name and set it as the preference's summary
     *
     * @param ringtoneUri The uri of the selected ringtone
     */
    public void setRingtoneName(Uri ringtoneUri)
    {

        //Check if it is a null value
        if(ringtoneUri == null  || ringtoneUri.toString().equals(""))
        {
            // Null and the empty string are both treated as no ringtone, matching how the base
            // preference stores silent.
            setSummary(getContext().getString(R.string.ringtone_pref_none));
        }
        else
        {
            //Retrieving the ringtone title by using the ringtone file
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), ringtoneUri);

            //Check if the file is invalid
            if(ringtone == null) {
                // getRingtone gave null, so the URI resolves to nothing playable.
                setSummary(getContext().getString(R.string.ringtone_pref_undefined));
            } else {
                setSummary(ringtone.getTitle(getContext()));    //Set title as summary
            }

        }

        //Function call when the ringtone is changed in the application
        ringtoneChanged(ringtoneUri);
    }



    /**
     * To be overridden in the subclass to execute the code when the ringtone is changed in application
     * @param ringtoneUri The uri of the selected ringtone
     */
    public abstract void ringtoneChanged(Uri ringtoneUri);

}
