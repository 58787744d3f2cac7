/*
 * Reads aloud the text typed in texteALire when btn_Parler is pressed. The TextToSpeech engine is
 * created in onCreate, set to French in onInit and stopped and shut down in onDestroy.
 */
package fr.ixrotor.webViewBase;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

/**
 * Synthèse vocale : lit en français le texte saisi.
 */
public class TTSActivity extends Activity implements TextToSpeech.OnInitListener
{
    private TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts);

        // The engine starts asynchronously and calls onInit on this same activity once it is
        // ready, which is where the language is set.
        tts = new TextToSpeech(this, this);

        final EditText texteALire = (EditText) findViewById(R.id.texteALire);
        Button btn_Parler = (Button) findViewById(R.id.btn_Parler);
        btn_Parler.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // QUEUE_FLUSH drops whatever is still being spoken or queued, so each press speaks
                // only the current text.
                tts.speak(texteALire.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, "TTSActivity");
            }
        });
    }

    /**
     * Moteur prêt : la langue est le français
     */
    @Override
    public void onInit(int status)
    {
        // On failure the language is left at the engine's default.
        if (status == TextToSpeech.SUCCESS)
        {
            tts.setLanguage(Locale.FRANCE);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Arrêt du moteur à la fermeture de l'écran
        tts.stop();
        tts.shutdown();
        super.onDestroy();
    }
}
