/*
 * Shows one category's videos in a single-column list loaded from a SOAP service, and plays a
 * chosen video inline in a VideoView. onCreate reads the category id and name from the launching
 * intent, sets up the banner ad, toolbar and player listeners, and then starts GetVideoListTask if
 * the network is up. The task calls GetVideoList with the category id on a background thread and
 * keeps the raw reply in its own fields. Back on the UI thread it turns the NewDataSet rows into
 * VideoItem objects for VideoListAdapter, or offers a retry dialog on failure. Picking a video
 * through the adapter callback starts streaming it, and touching the player toggles pause;
 * pausedByUser and savedPosition are shared between the touch, info and selection handlers.
 */
package com.velnelia.videodownloader;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velnelia.videodownloader.adapter.VideoListAdapter;
import com.velnelia.videodownloader.dialog.RetryDialog;
import com.velnelia.videodownloader.util.AdapterCallbacks;
import com.velnelia.videodownloader.util.AppMessages;
import com.velnelia.videodownloader.util.NetworkUtils;
import com.velnelia.videodownloader.util.ProgressDialogHelper;
import com.velnelia.videodownloader.util.ServiceConfig;
import com.velnelia.videodownloader.util.VideoItem;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Owns the list, the inline player and the ad banner; a fresh GetVideoListTask fills the list on
 * create and on each retry.
 */
public class VideoListActivity extends AppCompatActivity {

    /**
     * Hands the URL to the VideoView and starts playback at once; VideoView prepares the stream
     * itself, and a null or empty URL returns before the player is touched.
     */
    private void playVideo(String url) {
        if (url == null || url.isEmpty()) return;

        Uri videoUri = Uri.parse(url);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        videoView.start();
    }


    /**
     * Replaced by a new adapter after each successful load; it wraps the shared videoItems list.
     */
    VideoListAdapter videoAdapter;
    RecyclerView recyclerView;

    private  AdView adView;

    private LinearLayout bannerContainer;


    RelativeLayout videoContainer;
    VideoView videoView;
    ProgressBar progressBar;
    MediaController mediaController;
    /**
     * Playback position in milliseconds, as returned by VideoView.getCurrentPosition. It is
     * written when a touch pauses, read when a touch resumes, and reset to 0 when a new video is
     * picked.
     */
    private int savedPosition = 0;
    /**
     * True after a touch pauses playback; the info listener checks it so buffering events do not
     * restart a video the user paused.
     */
    private boolean pausedByUser;


    @Override
    public void onBackPressed() {
     super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Must run before the ad and player setup below, since those dereference the fields
        // initViews assigns and would throw on null otherwise.
        initViews();

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the listener set next decides whether the banner becomes
        // visible.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                // setPadding takes pixels, so the list gets 80 px of bottom padding only once an
                // ad has actually loaded.
                recyclerView.setPadding(0,0,0,80);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On a failed load the banner is collapsed with GONE, so it takes no space in the
                // layout.
                adView.setVisibility(View.GONE);
            }

            // This and the remaining callbacks only delegate to AdListener and add no behaviour.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            // getStringExtra returns null for a missing extra, which replaces the empty-string
            // default of the field.
            categoryId = getIntent().getStringExtra("CATEGORY_ID");
            categoryName = getIntent().getStringExtra("CATEGORYNAME");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The action bar exists here because setSupportActionBar was just given the toolbar;
        // showing the home-as-up arrow routes its taps to onOptionsItemSelected.
        getSupportActionBar().setTitle(categoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

         mediaController = new MediaController(this);
        // The controller is anchored to the player so its transport bar is laid out over the
        // video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // A touch while playing pauses and records the position; a touch while stopped clears
        // pausedByUser, seeks to savedPosition and starts again. Example: pause at 42000 ms, touch
        // again, and playback resumes at 42000 ms.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pausedByUser = true;
                    savedPosition = videoView.getCurrentPosition();
                } else {
                    pausedByUser = false;
                    videoView.seekTo(savedPosition);  // Resume from saved position
                    videoView.start();
                }
                return false;  // Return false to allow other touch events to be processed
            }
        });


        // Buffering start shows the spinner and any other info code hides it; start is called
        // only while the user has not paused.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? View.VISIBLE : View.GONE);
                if (!pausedByUser) videoView.start();
                return false;
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any playback error hides the spinner so it does not spin forever.
                progressBar.setVisibility(View.GONE);
                // Returning false leaves the error unhandled here, so VideoView goes on with its
                // own error handling.
                return false;
            }
        });

        // Without a network at create time no task runs and no retry dialog appears, so the list
        // stays empty.
        if (NetworkUtils.isNetworkAvailable(this)) {
            new GetVideoListTask().execute();
        }

    }


    private void initViews() {
        adView=findViewById(R.id.adView);
        videoContainer = findViewById(R.id.lout_ViewVideo);
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.Recycle_Video);
        // A grid with span count 1 and vertical orientation lays the videos out as a single
        // vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        bannerContainer=findViewById(R.id.bannerContainer);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like the system back button.
                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    String[] bollywoodUrls = {"http://203.0.113.10/video/Bollywood/Aati_Kya.mp4",
            "http://203.0.113.10/video/Bollywood/Ae_Jaate_Huye_Lamho.mp4",
            "http://203.0.113.10/video/Bollywood/Baate_Ye_Kabhi_Naa.mp4",
            "http://203.0.113.10/video/Bollywood/Ban_Ja_Tu_Meri_Rani.mp4",
            "http://203.0.113.10/video/Bollywood/Bepanah_Pyar_Hai_Aaja.mp4",
            "http://203.0.113.10/video/Bollywood/Bol_Do_Na_Zara.mp4",
            "http://203.0.113.10/video/Bollywood/Chahe_Dukh_Ho_Chahe_Sukh_Ho.mp4",
            "http://203.0.113.10/video/Bollywood/De_Daru.mp4",
            "http://203.0.113.10/video/Bollywood/Dil_De_Diya.mp4",
            "http://203.0.113.10/video/Bollywood/Dil_Diyan_Gallan.mp4",
            "http://203.0.113.10/video/Bollywood/Dill_Diyan_Gallan.mp4",
            "http://203.0.113.10/video/Bollywood/Emraan_Hashmi_Dialogue.mp4",
            "http://203.0.113.10/video/Bollywood/Girls_Special_Attitude.mp4",
            "http://203.0.113.10/video/Bollywood/Half_Girlfriend.mp4",
            "http://203.0.113.10/video/Bollywood/Hamari_Kami_Tumko_Mehsoos_Hogi.mp4",
            "http://203.0.113.10/video/Bollywood/Hamdard.mp4",
            "http://203.0.113.10/video/Bollywood/Han_Tu_Hai.mp4",
            "http://203.0.113.10/video/Bollywood/Har_Pal_Meri_Yaad_Tumhe_Tadpayegi.mp4",
            "http://203.0.113.10/video/Bollywood/Hawayein.mp4",
            "http://203.0.113.10/video/Bollywood/Heropanti_Dialogue.mp4",
            "http://203.0.113.10/video/Bollywood/Ijazat.mp4",
            "http://203.0.113.10/video/Bollywood/Jab_Bana_Uska_Hi_Bana.mp4",
            "http://203.0.113.10/video/Bollywood/Janam_Janam.mp4",
            "http://203.0.113.10/video/Bollywood/Jisko_Duao_Me_Maanga.mp4",
            "http://203.0.113.10/video/Bollywood/Jisko_Duao_Me_Manga.mp4",
            "http://203.0.113.10/video/Bollywood/Jo_Bhi_Jitne_Pal_Jiu.mp4",
            "http://203.0.113.10/video/Bollywood/Jo_Bhi_Jitne_Pal_Jiyu.mp4",
            "http://203.0.113.10/video/Bollywood/Jo_Bhi_Kasme_Khai_Thi.mp4",
            "http://203.0.113.10/video/Bollywood/Kaabil_Hoon.mp4",
            "http://203.0.113.10/video/Bollywood/Kaise_Tuje_Main_Samjau.mp4",
            "http://203.0.113.10/video/Bollywood/Kaun_Tujhe.mp4",
            "http://203.0.113.10/video/Bollywood/Kya_Tumhe_Yaad_He.mp4",
            "http://203.0.113.10/video/Bollywood/Lambi_Judai.mp4",
            "http://203.0.113.10/video/Bollywood/Lo_maan_Liya.mp4",
            "http://203.0.113.10/video/Bollywood/Main_Fir_Bhi_Tumko_Chahungi.mp4",
            "http://203.0.113.10/video/Bollywood/Main_Yahaan_Tu_Wahaan.mp4",
            "http://203.0.113.10/video/Bollywood/Maine_Tujhko_Dekha.mp4",
            "http://203.0.113.10/video/Bollywood/Maine_Tumko_Chaha_Tumse_Pyaar_Kiya.mp4",
            "http://203.0.113.10/video/Bollywood/Mareez_e_Ishq.mp4",
            "http://203.0.113.10/video/Bollywood/Mareez_E_Ishqq.mp4",
            "http://203.0.113.10/video/Bollywood/Maut_Se_Dar_Nahi_Lagta_Mujko.mp4",
            "http://203.0.113.10/video/Bollywood/Mere_Rashke_Qamar.mp4",
            "http://203.0.113.10/video/Bollywood/Naina.mp4",
            "http://203.0.113.10/video/Bollywood/Romantic_Love_Song.mp4",
            "http://203.0.113.10/video/Bollywood/Sawan_Aaya_Hai.mp4",
            "http://203.0.113.10/video/Bollywood/Socha_Hai.mp4",
            "http://203.0.113.10/video/Bollywood/Swag_Se_Swagat.mp4",
            "http://203.0.113.10/video/Bollywood/Tere_Naam.mp4",
            "http://203.0.113.10/video/Bollywood/Tu_Ghar_Aaja.mp4",
            "http://203.0.113.10/video/Bollywood/Tujhe_Bhula_Diya.mp4",
            "http://203.0.113.10/video/Bollywood/Tujhe_Bhula_Diyaa.mp4",
            "http://203.0.113.10/video/Bollywood/Tumhe_Dil_Me_Rakhenge.mp4",
            "http://203.0.113.10/video/Bollywood/Wada_Raha.mp4",
            "http://203.0.113.10/video/Bollywood/Woh_Ladki_Bahut_Yaad_Aati_Hai.mp4",
            "http://203.0.113.10/video/Bollywood/Yara_Teri_Yari_Ko.mp4",
            "http://203.0.113.10/video/Bollywood/Yeh_Jawani_Hai_deewani_Dialoge.mp4",
            "http://203.0.113.10/video/Bollywood/Zaalima.mp4",
            "http://203.0.113.10/video/Bollywood/Zaalimaa.mp4"};

    String[] gujaratiUrls = {"http://203.0.113.10/video/Gujrati/Aaj_No_Chandaliyo.mp4",
            "http://203.0.113.10/video/Gujrati/Dhun_Lagi_Re.mp4",
            "http://203.0.113.10/video/Gujrati/Dost_Tari_Dosti.mp4",
            "http://203.0.113.10/video/Gujrati/GF_BF.mp4",
            "http://203.0.113.10/video/Gujrati/Ghumto_Ghumto.mp4",
            "http://203.0.113.10/video/Gujrati/Gori_Radha_Ne_Kalo_Kaan.mp4",
            "http://203.0.113.10/video/Gujrati/Gujarati_Despacito.mp4",
            "http://203.0.113.10/video/Gujrati/Gujarati_Love_Proposal.mp4",
            "http://203.0.113.10/video/Gujrati/Gujarati_Status.mp4",
            "http://203.0.113.10/video/Gujrati/Gujrati_Mare_Entry.mp4",
            "http://203.0.113.10/video/Gujrati/Happy_Uttrayan.mp4",
            "http://203.0.113.10/video/Gujrati/Haso_To_Khara.mp4",
            "http://203.0.113.10/video/Gujrati/Jalsa_Kar.mp4",
            "http://203.0.113.10/video/Gujrati/Jalsa_Kar_Bapu.mp4",
            "http://203.0.113.10/video/Gujrati/Jo_Baka.mp4",
            "http://203.0.113.10/video/Gujrati/Jode_Rejo_Raaj.mp4",
            "http://203.0.113.10/video/Gujrati/Jode_Rejo_Raj.mp4",
            "http://203.0.113.10/video/Gujrati/Kede_Kandoro.mp4",
            "http://203.0.113.10/video/Gujrati/Kehvu_Ghanu_Ghanu_Chhe.mp4",
            "http://203.0.113.10/video/Gujrati/Kon_Halave_Limdi.mp4",
            "http://203.0.113.10/video/Gujrati/Lagyo_Ishq_No_Rang.mp4",
            "http://203.0.113.10/video/Gujrati/Maadi_Tara.mp4",
            "http://203.0.113.10/video/Gujrati/Manda_Na_Mit.mp4",
            "http://203.0.113.10/video/Gujrati/Mane_Madvu_Hoy_To.mp4",
            "http://203.0.113.10/video/Gujrati/Mara_Mandana_Meet.mp4",
            "http://203.0.113.10/video/Gujrati/Mari_Bayri_Samjti_Nathi.mp4",
            "http://203.0.113.10/video/Gujrati/Mari_Laadki_Re.mp4",
            "http://203.0.113.10/video/Gujrati/Maro_Maragdo.mp4",
            "http://203.0.113.10/video/Gujrati/Maru_Man_Mohi_Gayu.mp4",
            "http://203.0.113.10/video/Gujrati/Mela_Ma_Malva_Haali.mp4",
            "http://203.0.113.10/video/Gujrati/Nayan_Ne.mp4",
            "http://203.0.113.10/video/Gujrati/Nayan_Ne_Bandh.mp4",
            "http://203.0.113.10/video/Gujrati/Pan_Lilu_Joyu.mp4",
            "http://203.0.113.10/video/Gujrati/Pankida_Re_Udi.mp4",
            "http://203.0.113.10/video/Gujrati/Patan_Thi_Patola.mp4",
            "http://203.0.113.10/video/Gujrati/Peli_Nazar_Ma_Gami_Gay.mp4",
            "http://203.0.113.10/video/Gujrati/Preet_Janmo_Janam.mp4",
            "http://203.0.113.10/video/Gujrati/Radha_Rani.mp4",
            "http://203.0.113.10/video/Gujrati/Raske_Qamar.mp4",
            "http://203.0.113.10/video/Gujrati/Rona_Ser_Ma.mp4",
            "http://203.0.113.10/video/Gujrati/School_Life_Gujarati.mp4",
            "http://203.0.113.10/video/Gujrati/Tane_Jata_Joi.mp4",
            "http://203.0.113.10/video/Gujrati/Tara_Roop_Ni_Poonam_No.mp4",
            "http://203.0.113.10/video/Gujrati/Tari_Dosti.mp4",
            "http://203.0.113.10/video/Gujrati/Tere_Mere_Hotho_Pe.mp4",
            "http://203.0.113.10/video/Gujrati/Unchi_Talavadi.mp4",
            "http://203.0.113.10/video/Gujrati/Unchi_Talavadi_Ni.mp4"};

    String[] animationUrls = {"http://203.0.113.10/video/Animation/Agar_Tum_Mil_Jao.mp4",
            "http://203.0.113.10/video/Animation/Aisa_Laga_Mujhe.mp4",
            "http://203.0.113.10/video/Animation/Baarish.mp4",
            "http://203.0.113.10/video/Animation/Bol_Do_Na_Zara.mp4",
            "http://203.0.113.10/video/Animation/Cham_Cham.mp4",
            "http://203.0.113.10/video/Animation/Chehre_Me_Tere.mp4",
            "http://203.0.113.10/video/Animation/Deewani_Mastani.mp4",
            "http://203.0.113.10/video/Animation/Dil_Hai_Chhota_Sa.mp4",
            "http://203.0.113.10/video/Animation/Dil_Ibadat.mp4",
            "http://203.0.113.10/video/Animation/Dil_Main_Chupa_Loonga.mp4",
            "http://203.0.113.10/video/Animation/Humsafar.mp4",
            "http://203.0.113.10/video/Animation/Kaabil.mp4",
            "http://203.0.113.10/video/Animation/Kaun_Tujhe.mp4",
            "http://203.0.113.10/video/Animation/Lag_Ja_Gale.mp4",
            "http://203.0.113.10/video/Animation/Love_Song.mp4",
            "http://203.0.113.10/video/Animation/Main_Hu_Hero.mp4",
            "http://203.0.113.10/video/Animation/Phir_Bhi_Tumko_Chahungi.mp4",
            "http://203.0.113.10/video/Animation/Sacchi_Mohabbat.mp4",
            "http://203.0.113.10/video/Animation/Tere_Sang_Yaara.mp4",
            "http://203.0.113.10/video/Animation/Zaalima.mp4"};


    String[] cuteConversationUrls = {"http://203.0.113.10/video/Cute_Conversation/A_Heart_Broken_Story.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Awesome_Cute_Conversation.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Birthday_Special.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Boy_And_Girl_Love_Chat.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Cute_And_Romantic_Love_Conversation.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Cute_Conversation.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Cute_Conversation_Love.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Cute_Conversion.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Cute_Love_Conversation.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Cute_Love_Story.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Cute_Love_Story_new.mp4",
            "http://203.0.113.10/video/Cute_Conversation/GF_BF.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Heart Touching_Love_Story.mp4",
            "http://203.0.113.10/video/Cute_Conversation/I_Miss_You.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Love_Conversation_True_Love_Story.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Mai_Kon_Hoti_Hu_Apse_Naraz_Hone_Wali.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Mid_Night_Conversation.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Mid_Night_Romantic_Conversation.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Most_Heart_Touching.mp4",
            "http://203.0.113.10/video/Cute_Conversation/One_Sided_Love.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Romantic_Funny_Stories.mp4",
            "http://203.0.113.10/video/Cute_Conversation/Sad_Love_Ltory.mp4",
            "http://203.0.113.10/video/Cute_Conversation/True_Heart_Toching.mp4"};

    String[] emptyUrls = {};


    /**
     * categoryId is sent to the service as CATEGORY_ID; categoryName becomes the toolbar title;
     * currentFilter is passed to every new adapter as is.
     */
    String categoryId = "", categoryName = "", currentFilter = "";
    /**
     * One list instance shared by every task run: each successful reply clears and refills it, and
     * the adapter receives this same instance.
     */
    List<VideoItem> videoItems = new ArrayList<>();


    /**
     * Runs one GetVideoList call per instance; a new instance is created for each attempt because
     * an AsyncTask can be executed only once.
     */
    public class GetVideoListTask extends AsyncTask<String, Void, String> {
        String NAMESPACE = ServiceConfig.NAMESPACE;
        String METHOD_NAME = "GetVideoList";
        /**
         * The SOAP action is the namespace with the method name appended, i.e.
         * ServiceConfig.NAMESPACE followed by GetVideoList.
         */
        String SOAP_ACTION = ServiceConfig.NAMESPACE + METHOD_NAME;
        /**
         * Starts empty in each new task, so any path that never reaches the assignment below
         * counts as a failure in onPostExecute.
         */
        String resultString = "";
        SoapObject response;
        ProgressDialogHelper progressHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created and shown on the UI thread before the background call starts, and dismissed
            // at the end of onPostExecute.
            progressHelper = new ProgressDialogHelper(VideoListActivity.this);
            progressHelper.show();
        }

        protected String doInBackground(String... arg0) {
            // The request carries a single CATEGORY_ID property holding the category read from the
            // intent.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("CATEGORY_ID", categoryId);
            Log.i("Url_GetVideoList", request.toString());

            try {
                // In ksoap2, 110 is the version value for SOAP 1.1 envelopes.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
                // dotNet switches ksoap2 to the parameter encoding used by .NET web services.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                // The call blocks this background thread for at most ServiceConfig.TIMEOUT before
                // a SocketTimeoutException ends it.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        ServiceConfig.URL, ServiceConfig.TIMEOUT);
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // response and resultString are set only for a non-empty reply; an empty one
                // leaves resultString at its initial empty value.
                if (envelope.getResponse().toString().length() != 0) {
                    response = (SoapObject) envelope.getResponse();
                    resultString = response.toString();
                }

                Log.i("Result_GetVideoList : ", resultString);
            } catch (SocketTimeoutException e) {
                resultString = "";
            } catch (IOException | XmlPullParserException e) {
            } catch (Exception e) {
                resultString = "";
            }

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The outcome travels in the resultString and response fields set by doInBackground;
            // the result parameter is not read. A non-empty resultString is the only case where
            // response was assigned, so it guards the dereference below. A reply without
            // NewDataSet throws inside the try and shows the retry dialog.
            if (resultString.length() != 0) {
                try {
                    // The rows sit under a NewDataSet property of the reply; a missing property or
                    // one that is not a SoapObject throws into the catch below.
                    SoapObject dataSet = (SoapObject) response
                            .getProperty("NewDataSet");
                    String statusCode = "1";
                    if (statusCode.trim().equals("1")) {
                        // Each child of NewDataSet becomes one VideoItem, in service order. A
                        // child missing SEQNO, DISPLAYNAME, FILEPATH or IMAGEPATH makes
                        // getPropertyAsString throw, and the catch below shows the retry dialog.
                        // Rows of an earlier, failed run are dropped first.
                        videoItems.clear();
                        // Rows are read by index from 0 to getPropertyCount minus 1. Example:
                        // three children yield three VideoItems at list positions 0, 1 and 2.
                        for (int i = 0; i < dataSet.getPropertyCount(); i++) {

                            SoapObject videoRow = (SoapObject) dataSet
                                    .getProperty(i);
                            VideoItem videoItem = new VideoItem();
                            videoItem.setSeqNo(videoRow.getPropertyAsString("SEQNO"));
                            videoItem.setDisplayName(videoRow.getPropertyAsString("DISPLAYNAME"));
                            videoItem.setFilePath(videoRow.getPropertyAsString("FILEPATH"));
                            videoItem.setImagePath(videoRow.getPropertyAsString("IMAGEPATH"));
                            // Each item starts with no download path and 0 progress, the state
                            // before any download of that video.
                            videoItem.setDownloadPath("");
                            videoItem.setDownloadProgress(0);
                            videoItems.add(videoItem);
                        }
                        // A reply with an empty NewDataSet gets a no-videos toast instead of a new
                        // adapter.
                        if (videoItems.size() != 0) {

                            // The selection callback runs on the UI thread; it zeroes
                            // savedPosition so a later touch-resume seeks within the new video and
                            // not to the old one's position.
                            videoAdapter = new VideoListAdapter(VideoListActivity.this, videoItems, currentFilter, new AdapterCallbacks.OnVideoSelectedListener() {
                                @Override
                                public void onVideoSelected(String videoUrl) {
                                    savedPosition = 0;
                                    playVideo(videoUrl);
                                    videoContainer.setVisibility(View.VISIBLE);
                                    // The spinner stays visible until the player reports an info
                                    // event other than buffering start, or an error.
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            });
                            recyclerView.setAdapter(videoAdapter);

                        } else {
                            Toast.makeText(VideoListActivity.this,
                                    AppMessages.NO_VIDEOS_FOUND, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        showRetryDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showRetryDialog();
                }

            } else {
                showRetryDialog();
            }

            // Reached after every branch above, because the try catches any exception, so the
            // progress dialog is closed whether loading succeeded or not.
            progressHelper.dismiss();
        }
    }


    /**
     * Builds a RetryDialog whose retry callback starts a fresh task, but only while the network is
     * available; with no network a retry does nothing.
     */
    private void showRetryDialog() {
        new RetryDialog(this, new RetryDialog.RetryListener() {
            @Override
            public void retry() {
                if (NetworkUtils.isNetworkAvailable(VideoListActivity.this)) {
                    // A new task is created on each retry because an AsyncTask instance cannot be
                    // executed twice.
                    new GetVideoListTask().execute();
                }
            }
        });
    }

}
