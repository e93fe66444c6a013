/*
 * Shows a half-screen loading view while it sends an application and its chosen document images to
 * a server endpoint in one multipart request, then reports the outcome to the hosting activity.
 * The factory packs a function id, the application and three image lists into the arguments, and
 * onCreate unpacks them. onViewCreated fires the first upload and the retry button fires any later
 * ones. The function id picks both the endpoint path and the analytics screen name; an
 * unrecognised id sends nothing. The request listeners check the callback field, which onDetach
 * clears, so results that arrive after detach are dropped; a failure stops the spinner and shows
 * the retry button.
 */
package com.caltania.dh.application.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltania.dh.R;
import com.caltania.dh.application.models.Application;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.MultipartRequest;
import com.caltania.dh.common.managers.ScreenMetrics;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.utils.BigDecimalDeserializer;
import com.caltania.dh.common.utils.BitmapUtils;
import com.caltania.dh.common.utils.BooleanSerializer;
import com.caltania.dh.main.MainApplication;
import com.caltania.imagepicker.models.SelectedImage;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentUploadFragment extends Fragment {

    /**
     * Contract the host activity must implement; onAttach throws for any context that does not.
     * onUploadStarted is fired only from the retry button, not before the first upload.
     */
    public interface Callback extends FragmentHost {
        void onUploadStarted();
        void onUploadFailed();
        void onUploadSucceeded(String refNo);
    }

    public static final String TAG = "com.caltania.dh.application.b.d";

    /**
     * Set in onAttach and cleared in onDetach; both network listeners test it for null before they
     * touch any view.
     */
    private Callback callback;
    /**
     * These three lists come back from the arguments and may be null, which getFileParts treats
     * the same as an empty list.
     */
    private List<SelectedImage> hkidImages;
    private List<SelectedImage> visaImages;
    private List<SelectedImage> addressImages;
    private Application application;
    private String functionId;

    private RotateAnimation spinnerAnimation;
    private ImageView spinnerView;
    private TextView messageView;
    private Button retryButton;

    /**
     * The lists are cast to ArrayList for the Bundle, so callers must pass ArrayList instances or
     * null, or the cast throws ClassCastException; putSerializable requires the application to be
     * Serializable.
     */
    public static DocumentUploadFragment newInstance(String functionId, Application application, List<SelectedImage> hkidImages, List<SelectedImage> visaImages, List<SelectedImage> addressImages) {
        DocumentUploadFragment fragment = new DocumentUploadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("functionId", functionId);
        bundle.putSerializable("application", application);
        bundle.putParcelableArrayList("hkid", (ArrayList<SelectedImage>) hkidImages);
        bundle.putParcelableArrayList("visa", (ArrayList<SelectedImage>) visaImages);
        bundle.putParcelableArrayList("addr", (ArrayList<SelectedImage>) addressImages);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement "
                    + Callback.class.getCanonicalName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The function id chooses the screen name; an id outside these four sends no screen view.
        if ("DOCUMENT_UPLOAD".equals(functionId)) {
            AnalyticsTracker.getInstance((MainApplication)getActivity().getApplication()).sendScreenView("Document Upload Loading");
        }else if ("CARD_PRE_APP".equals(functionId)) {
            AnalyticsTracker.getInstance((MainApplication)getActivity().getApplication()).sendScreenView("Card Application Loading");
        }else if ("LOAN_PRE_APP".equals(functionId)) {
            AnalyticsTracker.getInstance((MainApplication)getActivity().getApplication()).sendScreenView("Loan Application Loading");
        }else if ("REFINANCE_PRE_APP".equals(functionId)) {
            AnalyticsTracker.getInstance((MainApplication)getActivity().getApplication()).sendScreenView("Repeat Loan and Refinance Application Loading");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, so submitUpload finds no path and returns
        // without sending.
        if (getArguments() != null) {
            functionId = getArguments().getString("functionId");
            application = (Application) getArguments().getSerializable("application");
            hkidImages = getArguments().getParcelableArrayList("hkid");
            visaImages = getArguments().getParcelableArrayList("visa");
            addressImages = getArguments().getParcelableArrayList("addr");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pre_app_loading, container, false);

        messageView = rootView.findViewById(R.id.tv_message);
        retryButton = rootView.findViewById(R.id.btn_retry);
        // Retry restarts the upload and puts back the loading state that showUploadFailed took
        // away: the spinner is visible and turning, the uploading text is shown and the button is
        // hidden.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onUploadStarted();
                submitUpload();
                spinnerView.setVisibility(View.VISIBLE);
                spinnerView.startAnimation(spinnerAnimation);
                messageView.setText(getString(R.string.common_uploading));
                retryButton.setVisibility(View.INVISIBLE);
            }
        });

        // Sizes the root to half the screen height, using the layout params the inflater created
        // from the container.
        rootView.getLayoutParams().height = (int) (ScreenMetrics.getHeight() / 2.f);
        // One full turn about the view's centre every 700 ms, with linear speed and no end.
        spinnerAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinnerAnimation.setInterpolator(new LinearInterpolator());
        spinnerAnimation.setRepeatCount(Animation.INFINITE);
        spinnerAnimation.setDuration(700);

        spinnerView = rootView.findViewById(R.id.spinner);
        // Makes the spinner square with a side of half the screen width; for example, a
        // 1080-pixel-wide screen gives 540 by 540.
        spinnerView.getLayoutParams().width = spinnerView.getLayoutParams().height = (int) (ScreenMetrics.getWidth() / 2.f);
        spinnerView.startAnimation(spinnerAnimation);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host learns that the view exists before the first upload is queued.
        callback.onFragmentViewCreated(this);
        submitUpload();
    }

    private void submitUpload() {
        // Maps the function id to an endpoint path; the loan and card pre-applications share one
        // path.
        String path = null;
        if ("LOAN_PRE_APP".equals(functionId) ||
                "CARD_PRE_APP".equals(functionId)) {
            path = "application/submitApplicationWithDocument";
        } else if ("DOCUMENT_UPLOAD".equals(functionId)) {
            path = "application/uploadDocument";
        }else if ("REFINANCE_PRE_APP".equals(functionId)) {
            path = "application/submitRepeatRefinanceDocument";
        }

        // For an unknown or null id no request is sent, the spinner keeps turning and no outcome
        // callback is fired.
        if(path == null) {
            return;
        }
        NetworkClient.getInstance(getContext()).addToRequestQueue(new MultipartRequest<ResponseObject>(
                NetworkClient.buildServiceUrl(path),
                ResponseObject.class, new Response.Listener<ResponseObject>() {
            @Override
            public void onResponse(ResponseObject data) {
                // The fragment has been detached, so the result is dropped without touching any
                // view.
                if (callback == null) {
                    return;
                }
                if (data != null) {
                    new StringBuilder().append(data.getStatusCode());
                }
                // Success needs both a true return from handleResponse, called with false, and a
                // status code of "0"; only then is the reference number passed to the host. Any
                // other status, or a false return, shows the failure state.
                if (NetworkClient.getInstance(getContext()).handleResponse(data, false)) {
                    if("0".equals(data.getStatusCode())){
                        callback.onUploadSucceeded(data.getRefNo());
                    } else {
                        showUploadFailed();
                    }
                } else {
                    showUploadFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback == null) {
                    return;
                }
                // Transport and parse failures of the request end up here and show the same
                // failure state as a rejected status.
                error.printStackTrace();
                showUploadFailed();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Gson gson = new Gson();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanSerializer())
                        .registerTypeAdapter(BigDecimal.class, new BigDecimalDeserializer());
                gson = gsonBuilder.create();
                final Map<String, String> params = new HashMap<>();
                params.put("application", gson.toJson(application));
                return params;
            }

            @Override
            public Map<String, FilePart> getFileParts() {
                // Each list numbers its part names from zero by list position; for example, two
                // identity images give idCardDoc0 and idCardDoc1.
                Map<String, FilePart> params = new HashMap<String, FilePart>();
                if (hkidImages != null && !hkidImages.isEmpty()) {
                    for (int i = 0; i < hkidImages.size(); i++) {
                        SelectedImage image = hkidImages.get(i);
                        // An image that decodes to nothing gives zero bytes and is skipped, which
                        // leaves a gap in the numbering; for example, a failed second image leaves
                        // only idCardDoc0 and idCardDoc2.
                        byte[] data = compressImage(image.path);
                        if (data.length > 0) {
                            params.put("idCardDoc" + String.valueOf(i), new FilePart(image.fileName, data, getMimeType(image.path)));
                        }
                    }
                }
                if (visaImages != null && !visaImages.isEmpty()) {
                    for (int i = 0; i < visaImages.size(); i++) {
                        SelectedImage image = visaImages.get(i);
                        byte[] data = compressImage(image.path);
                        if (data.length > 0) {
                            params.put("visaDoc" + String.valueOf(i), new FilePart(image.fileName, data, getMimeType(image.path)));
                        }
                    }
                }
                // Only the first address proof image is uploaded
                if (addressImages != null && !addressImages.isEmpty()) {
                    SelectedImage image = addressImages.get(0);
                    byte[] data = compressImage(image.path);
                    if (data.length > 0) {
                        params.put("addressProofDoc", new FilePart(image.fileName, data, getMimeType(image.path)));
                    }
                }
                System.out.println(">>>> upload document data param: \n" + String.valueOf(params));

                return params;
            }
        });
    }

    /**
     * Reads the extension from the path and looks it up in the platform MIME map; a missing or
     * unknown extension falls back to image/jpeg.
     */
    public static String getMimeType(final String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "image/jpeg";
        }
        return mimeType;
    }

    @Override
    public void onDestroyView() {
        // The host is told before the view is torn down.
        callback.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that network callbacks arriving later see null and return early.
        callback = null;
    }

    /**
     * Needs a non-null callback and a created view; both network listeners check the callback
     * before calling this.
     */
    private void showUploadFailed() {
        callback.onUploadFailed();
        spinnerView.clearAnimation();
        spinnerView.setVisibility(View.INVISIBLE);
        // DOCUMENT_UPLOAD has its own failure text; every other id shares the pre-application
        // message.
        if ("DOCUMENT_UPLOAD".equals(functionId)) {
            messageView.setText(getString(R.string.upload_doc_fail_message));
        } else {
            messageView.setText(getString(R.string.preapp_upload_fail_message));
        }
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes a sampled bitmap and re-encodes it as JPEG at quality 80. The bitmap is recycled
     * once its bytes are copied out. When decoding yields null, an empty array is returned, and
     * callers use that to skip the part.
     */
    private static byte[] compressImage(String imagePath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath);
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] data = baos.toByteArray();
            bitmap.recycle();
            org.apache.commons.io.IOUtils.closeQuietly(baos);
            return data;
        }
        return new byte[0];
    }
}
