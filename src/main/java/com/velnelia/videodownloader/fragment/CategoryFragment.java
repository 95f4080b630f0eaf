/*
 * Shows the list of video categories fetched from a SOAP web service. onCreateView sets up the
 * RecyclerView and loads an interstitial ad. It also asks for storage write permission on Android
 * 6.0 and later, and starts CategoryLoadTask when a network is available. The task shows a
 * progress dialog and calls GetCategoryList off the main thread. Back on the main thread, it turns
 * the NewDataSet rows into VideoItem objects in the shared categories list and attaches a
 * CategoryAdapter over them. An empty response or a parsing failure opens RetryDialog, whose
 * button starts a fresh task.
 */
package com.velnelia.videodownloader.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velnelia.videodownloader.R;
import com.velnelia.videodownloader.adapter.CategoryAdapter;
import com.velnelia.videodownloader.dialog.RetryDialog;
import com.velnelia.videodownloader.util.AdapterCallbacks;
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

public class CategoryFragment extends Fragment {

    View rootView;
    RecyclerView categoryList;
    CategoryAdapter categoryAdapter;
    private InterstitialAd interstitialAd;
    /**
     * This list is reused across loads and handed to the adapter by reference. Each successful
     * load clears and refills it.
     */
    List<VideoItem> categories = new ArrayList<>();

    private void showRetryDialog() {
        new RetryDialog(getActivity(), new RetryDialog.RetryListener() {
            @Override
            public void retry() {
                // If the network is still down, the tap only closes the dialog, and no new load or
                // dialog follows.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    new CategoryLoadTask().execute();
                }
            }
        });
    }

    private void loadAdRequest() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void setupCategoryList() {
        categoryList = rootView.findViewById(R.id.Recycle_Category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(layoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main, container, false);
        setupCategoryList();

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getActivity().getResources().getString(R.string.adMobInterstitialId));
        loadAdRequest();

        // Storage write permission is needed for downloads that DownloadHelper saves under
        // external storage. It is asked for at runtime only on API 23 and later; older versions
        // grant it at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
        }

        // With no network at start, no load runs and no retry dialog appears, so the list stays
        // empty.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            new CategoryLoadTask().execute();
        }

        return rootView;

    }


    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The result passes through the resultText and soapResult fields, not through the return
     * value, which is always null.
     */
    public class CategoryLoadTask extends AsyncTask<String, String, String> {

        ProgressDialogHelper loader;
        String resultText = "";
        String methodName = "GetCategoryList";
        String namespace = ServiceConfig.NAMESPACE;
        /**
         * The SOAP action is the namespace followed directly by the method name; for example,
         * namespace "N/" gives "N/GetCategoryList".
         */
        String soapAction = namespace + methodName;
        SoapObject soapResult;

        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(namespace, methodName);
            SoapSerializationEnvelope soapEnvelope;
            try {
                soapEnvelope = new SoapSerializationEnvelope(110);
                // dotNet makes ksoap2 encode the request in the form that .NET web services
                // expect.
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceConfig.URL, ServiceConfig.TIMEOUT);
                androidHttpTransport.call(soapAction, soapEnvelope);
                // A null response throws on toString and falls to the general catch, which leaves
                // resultText empty.
                if (soapEnvelope.getResponse().toString().length() != 0) {
                    // The cast requires a complex response object. Any other type throws and ends
                    // in a catch with resultText still empty.
                    soapResult = (SoapObject) soapEnvelope.getResponse();
                    resultText = soapResult.toString();
                }
                Log.i("Result_GetCategoryList : ", resultText);
            } catch (SocketTimeoutException e) {
                resultText = "";
            } catch (IOException e) {
            } catch (XmlPullParserException e) {
            } catch (Exception e) {
                resultText = "";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is shown before the network call starts. The dismiss that follows the
            // try/catch in onPostExecute closes it on every path.
            loader = new ProgressDialogHelper(getActivity());
            loader.show();
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Empty text means the call failed or returned nothing, so the user is offered a
                // retry.
                if (resultText.length() != 0) {
                    SoapObject diffgram = (SoapObject) soapResult.getProperty("NewDataSet");
                    if ("1".trim().equals("1")) {
                        // Rows of an earlier load on this fragment are dropped first.
                        categories.clear();
                        for (int index = 0; index < diffgram.getPropertyCount(); index++) {
                            // Each child of NewDataSet is cast to SoapObject. A child of any other
                            // type throws, and the catch below opens the retry dialog.
                            SoapObject item = (SoapObject) diffgram.getProperty(index);
                            VideoItem category = new VideoItem();
                            // Only the id, name and image URL are filled here. The description
                            // that CategoryAdapter shows is not set.
                            category.setCategoryId(item.getPropertyAsString("CATEGORY_ID"));
                            category.setCategoryName(item.getPropertyAsString("CATEGORY"));
                            category.setImageUrl(item.getPropertyAsString("CATEGORYIMAGE"));
                            categories.add(category);
                        }

                        // With zero rows no adapter is attached and no retry is offered.
                        if (categories.size() != 0) {
                            // A new adapter is built on each successful load. Its click listener
                            // does nothing, so a row tap leads only to the adapter's own ad and
                            // navigation.
                            categoryAdapter = new CategoryAdapter(getActivity(), categories, new AdapterCallbacks.OnCategoryClickedListener() {
                                @Override
                                public void onCategoryClicked() {
                                }
                            });
                            categoryList.setAdapter(categoryAdapter);
                        }
                    } else {
                        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showRetryDialog();
                }
            } catch (Exception e) {
                // Parsing errors are logged and then handled like an empty result.
                e.printStackTrace();
                showRetryDialog();
            }

            loader.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
