/*
 * Starts the device's speech recognizer for French free-form speech when btn_Ecouter is pressed,
 * then writes the phrases it returns into resultatVR, one per line. When no activity can handle
 * the recognition intent, a styled toast says so and nothing is started.
 */
package fr.ixrotor.webViewBase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Reconnaissance vocale : demande au module de reconnaissance du téléphone les phrases dites
 * et les affiche, une par ligne.
 */
public class VoiceRecognitionActivity extends Activity
{
    /**
     * Tags the recognizer request so that onActivityResult handles only its own result.
     */
    static final int VR_REQUEST_CODE = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recognition);

        Button btn_Ecouter = (Button) findViewById(R.id.btn_Ecouter);
        btn_Ecouter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fr-FR");
                // Checking for a handler first avoids the ActivityNotFoundException that
                // startActivityForResult throws when no recognizer is installed.
                if (intent.resolveActivity(getPackageManager()) != null)
                {
                    startActivityForResult(intent, VR_REQUEST_CODE);
                }
                else
                {
                    myToast(getString(R.string.VRAbsente));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are read only for this request, on success and with data; a cancel leaves the
        // previous text in place.
        if (requestCode == VR_REQUEST_CODE && resultCode == RESULT_OK && data != null)
        {
            // The phrases are joined by the line separator, so ["bonjour", "bonsoir"] shows as two
            // lines.
            ArrayList<String> phrases = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            ((TextView) findViewById(R.id.resultatVR)).setText(TextUtils.join(System.getProperty("line.separator"), phrases));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toast orange sur fond gris foncé, centré
     */
    public void myToast(String ToastMsg)
    {
        // Html.fromHtml lets the message carry simple HTML markup.
        Toast toast = Toast.makeText(this.getApplicationContext(), Html.fromHtml(ToastMsg), Toast.LENGTH_SHORT);
        // Depends on the default toast view being a LinearLayout whose first child is the message
        // TextView; the size, colours and padding are applied to that child.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        TextView toastTV = (TextView) toastLayout.getChildAt(0);
        toastTV.setTextSize(20);
        toastTV.setTextColor(Color.rgb(255,160,0));
        toastTV.setBackgroundColor(Color.rgb(51,51,51));
        toastTV.setPadding(20, 10, 20, 10);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
