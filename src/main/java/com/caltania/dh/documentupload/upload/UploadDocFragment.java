/*
 * Shows an upload dialog with three image sections (hkid, visa/contract and address proof), each
 * backed by a GridLayout whose child views carry their SelectedImage as a tag. The grids are the
 * only store of what the user has picked: getSelectedImages reads the tags back, and the submit
 * button hands the three lists to the host's onSubmit. A picker button first checks its section's
 * cap, then makes sure media read permission is held, then launches the image picker for the
 * remaining count. Results arrive in onActivityResult and become thumbnails; a preview screen can
 * report a deletion that removes one. The functionId argument chooses the texts, the analytics
 * screen name and whether a T&C checkbox gates the submit button.
 */
package com.caltania.dh.documentupload.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.ImagePickerUtils;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.documentupload.PreviewDocActivity;
import com.caltania.dh.documentupload.UploadDocFormActivity;
import com.caltania.dh.main.MainApplication;
import com.caltania.imagepicker.models.SelectedImage;
import com.caltania.imagepicker.ui.imagepicker.ImagePickerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the three picker buttons; onClick tells them apart by view id
 * and reads each button's request code from its tag.
 */
public class UploadDocFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "com.caltania.dh.documentupload.a.a";
    /**
     * Argument keys; newInstance always stores null under the second key.
     */
    private static final String ARG_PARAM1 = "functionId";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Compared against functionId in onResume and onCreateView. Any other value, or null, gets no
     * screen view and no note text, and falls into the non-upload branch (instruction title, Next
     * button).
     */
    private static final String FUNCTION_ID_DOCUMENT_UPLOAD = "DOCUMENT_UPLOAD";
    private static final String FUNCTION_ID_CARD_PRE_APP = "CARD_PRE_APP";
    private static final String FUNCTION_ID_LOAN_PRE_APP = "LOAN_PRE_APP";
    private static final String FUNCTION_ID_REFINANCE_PRE_APP = "REFINANCE_PRE_APP";

    /**
     * Per-section caps; they are also formatted into the info dialog titles and the "max reached"
     * dialog.
     */
    private static final int MAX_HKID_IMAGE = 2;
    private static final int MAX_VISA_CONTRACT_IMAGE = 5;
    private static final int MAX_ADDR_PROOF_IMAGE = 1;

    /**
     * Each picker code is set as the tag of its button, passed through pickImages, and routed back
     * to the matching grid in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_HKID = 1000;
    private static final int REQUEST_CODE_PICK_VISA = 1001;
    private static final int REQUEST_CODE_PICK_ADDR = 1002;
    /**
     * Request code for the preview activity, whose result may report a deleted image.
     */
    private static final int REQUEST_CODE_CROP = 2000;
    Button hkidButton;
    ImageView hkidImage;
    /**
     * Public so code holding this fragment can read the selections through the static
     * getSelectedImages.
     */
    public GridLayout hkidGrid;
    ImageButton hkidInfoButton;
    Button visaContractButton;
    ImageView visaContractImage;
    public GridLayout visaContractGrid;
    ImageButton visaContractInfoButton;
    Button addrProofButton;
    ImageView addrProofImage;
    public GridLayout addrProofGrid;
    ImageButton addrProofInfoButton;
    Button submitButton;
    TextView titleText;
    TextView noteText;

    //region Member Variables
    private String functionId;
    private String param2;
    private UploadDocCallback callback;
    /**
     * A click deferred while a permission request is in flight; it runs once if the request is
     * granted, and is cleared after any result and on detach.
     */
    private PendingAction pendingAction;
    //endregion

    private PclTncCheckBox tncCheckBox;
    /**
     * Set in onAttach when the host is UploadDocFormActivity; it makes the submit button start
     * disabled.
     */
    private boolean fromUploadForm = false;
    /**
     * Set by requestStoragePermission's check or by the permission result, and read by onClick to
     * decide whether to pick now or defer.
     */
    private boolean permissionGranted = false;

    public UploadDocFragment() {
        // Required empty public constructor
    }

    /**
     * The single argument becomes functionId in onCreate.
     */
    public static UploadDocFragment newInstance(String param1) {
        UploadDocFragment fragment = new UploadDocFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement the callback, so callback is non-null from
        // attach until onDetach clears it.
        if (context instanceof UploadDocCallback) {
            this.callback = (UploadDocCallback) context;
            if (context instanceof UploadDocFormActivity) {
                fromUploadForm = true;
            }
        } else {
            // The message names the host and the interface it must implement.
            throw new RuntimeException(context.toString()
                    + " must implement " + UploadDocCallback.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends one analytics screen name per known functionId; the application object is cast to
        // MainApplication to get the tracker.
        if (FUNCTION_ID_DOCUMENT_UPLOAD.equals(this.functionId)) {
            AnalyticsTracker.getInstance(((MainApplication) getActivity().getApplication())).sendScreenView("Document Upload Form");
        } else if (FUNCTION_ID_CARD_PRE_APP.equals(this.functionId)) {
            AnalyticsTracker.getInstance(((MainApplication) getActivity().getApplication())).sendScreenView("Card Application Document Upload Form");
        } else if (FUNCTION_ID_LOAN_PRE_APP.equals(this.functionId)) {
            AnalyticsTracker.getInstance(((MainApplication) getActivity().getApplication())).sendScreenView("Loan Application Document Upload Form");
        } else if (FUNCTION_ID_REFINANCE_PRE_APP.equals(this.functionId)) {
            AnalyticsTracker.getInstance(((MainApplication) getActivity().getApplication())).sendScreenView("Repeat Loan and Refinance Application Document Upload Form");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, functionId stays null; every comparison in this class calls equals on
        // a constant, so a null id just matches no branch.
        if (getArguments() != null) {
            this.functionId = getArguments().getString(ARG_PARAM1);
            this.param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upload_doc, container, false);

        this.hkidButton = view.findViewById(R.id.btn_hkid);
        this.hkidImage = view.findViewById(R.id.iv_hkid);
        this.hkidGrid = view.findViewById(R.id.gl_hkid);
        this.hkidInfoButton = view.findViewById(R.id.ib_info_hkid);

        this.visaContractButton = view.findViewById(R.id.btn_visa_contract);
        this.visaContractImage = view.findViewById(R.id.iv_visa_contract);
        this.visaContractGrid = view.findViewById(R.id.gl_visa_contract);
        this.visaContractInfoButton = view.findViewById(R.id.ib_info_visa_contract);

        this.addrProofButton = view.findViewById(R.id.btn_addr_proof);
        this.addrProofImage = view.findViewById(R.id.iv_addr_proof);
        this.addrProofGrid = view.findViewById(R.id.gl_addr_proof);
        this.addrProofInfoButton = view.findViewById(R.id.ib_info_addr_proof);

        this.submitButton = view.findViewById(R.id.btn_submit);
        this.titleText = view.findViewById(R.id.tv_title);
        this.noteText = view.findViewById(R.id.tv_note);

        // ////////
        // For elevation
        // ////////
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.hkidImage.setZ(100);
            this.hkidImage.setOutlineProvider(null);
            this.hkidButton.setZ(1);

            this.visaContractImage.setZ(100);
            this.visaContractImage.setOutlineProvider(null);
            this.visaContractButton.setZ(1);

            this.addrProofImage.setZ(100);
            this.addrProofImage.setOutlineProvider(null);
            this.addrProofButton.setZ(1);
        }
        // ////////

        this.hkidButton.setTag(REQUEST_CODE_PICK_HKID);
        this.visaContractButton.setTag(REQUEST_CODE_PICK_VISA);
        this.addrProofButton.setTag(REQUEST_CODE_PICK_ADDR);

        this.hkidButton.setOnClickListener(this);
        this.visaContractButton.setOnClickListener(this);
        this.addrProofButton.setOnClickListener(this);

        // Grids stay hidden until addImageView adds the first thumbnail, and removeImageView hides
        // them again when they become empty.
        hkidGrid.setVisibility(View.GONE);
        visaContractGrid.setVisibility(View.GONE);
        addrProofGrid.setVisibility(View.GONE);

        hkidInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
                // The section's cap is formatted into the dialog title, so the hint and the
                // enforced limit share one constant.
                dialogFragment.title = String.format(getString(R.string.upload_doc_hkid_dialog_title), MAX_HKID_IMAGE);
                dialogFragment.message = getString(R.string.upload_doc_hkid_dialog_message);
                dialogFragment.hideButtons = true;
                dialogFragment.showCloseButton = true;
                dialogFragment.imageResId = R.drawable.upload_doc_hint_hkid;
                dialogFragment.secondImageResId = R.drawable.upload_doc_hint_passport;
                showFragmentDialog(dialogFragment);
            }
        });
        visaContractInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
                dialogFragment.title = String.format(getString(R.string.upload_doc_visa_contract_dialog_title), MAX_VISA_CONTRACT_IMAGE);
                dialogFragment.message = getString(R.string.upload_doc_visa_contract_dialog_message);
                dialogFragment.hideButtons = true;
                dialogFragment.showCloseButton = true;
                dialogFragment.imageResId = R.drawable.upload_doc_hint_employment;
                dialogFragment.secondImageResId = R.drawable.upload_doc_hint_visa;
                showFragmentDialog(dialogFragment);
            }
        });
        addrProofInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
                dialogFragment.title = String.format(getString(R.string.upload_doc_addr_proof_dialog_title), MAX_ADDR_PROOF_IMAGE);
                dialogFragment.message = getString(R.string.upload_doc_addr_proof_dialog_message);
                dialogFragment.hideButtons = true;
                dialogFragment.showCloseButton = true;
                dialogFragment.imageResId = R.drawable.upload_doc_hint_address;
                showFragmentDialog(dialogFragment);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the images from the grids at click time, so it reflects every add and
                // delete made so far.
                callback.onSubmit(getSelectedImages(hkidGrid), getSelectedImages(visaContractGrid), getSelectedImages(addrProofGrid));
            }
        });

        // In document-upload mode the title is hidden, the button reads Upload, and the T&C
        // checkbox is shown. Every check change hands the checkbox to the host through onBtnClick.
        if (FUNCTION_ID_DOCUMENT_UPLOAD.equals(functionId)) {
            titleText.setVisibility(View.GONE);
            submitButton.setText(getString(R.string.common_upload));
            tncCheckBox = view.findViewById(R.id.cb_tnc);
            tncCheckBox.setVisibility(View.VISIBLE);
            // The three link handlers are empty, so taps on the T&C text have no effect here.
            tncCheckBox.bindTncText(getString(R.string.upload_doc_tnc), null, new PclTncCheckBox.TncListener() {
                        @Override
                        public void onTncClicked(String termsAndConditionDetails) {
                        }

                        @Override
                        public void onUrlClicked(String url) {
                        }

                        @Override
                        public void onPageClicked(String page) {
                        }
                    }
            );
            tncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    callback.onBtnClick(tncCheckBox);
                }
            });
        } else {
            titleText.setText(getString(R.string.preapp_upload_doc_instruction));
            submitButton.setText(getString(R.string.common_next));
        }

        // Under UploadDocFormActivity, submit starts disabled until updateSubmitEnabled turns it
        // on.
        if (fromUploadForm) {
            submitButton.setEnabled(false);
        }

        if (FUNCTION_ID_DOCUMENT_UPLOAD.equals(functionId)) {
            noteText.setText(getString(R.string.upload_doc_note));
        } else if (FUNCTION_ID_LOAN_PRE_APP.equals(functionId)) {
            noteText.setText(getString(R.string.preapp_upload_doc_note_loan));
        } else if (FUNCTION_ID_CARD_PRE_APP.equals(functionId)) {
            noteText.setText(getString(R.string.preapp_upload_doc_note_card));
        } else if (FUNCTION_ID_REFINANCE_PRE_APP.equals(functionId)) {
            noteText.setText(getString(R.string.preapp_upload_doc_note_loan));
        }

        // Asked as soon as the view exists, so a later picker click usually finds
        // permissionGranted already true.
        requestStoragePermission();

        return view;
    }

    /**
     * The final state comes from the branch. In document-upload mode it is enabled AND checked:
     * for example, enabled=true with the box unchecked leaves the button disabled. tncCheckBox is
     * assigned only in that mode, and the branch uses it only then.
     */
    public void updateSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (FUNCTION_ID_DOCUMENT_UPLOAD.equals(this.functionId)) {
            submitButton.setEnabled(enabled && tncCheckBox.checkBox.isChecked());
        } else {
            submitButton.setEnabled(enabled);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host the views now exist, for example so it can call updateSubmitEnabled.
        this.callback.onFragmentViewCreated(this);
    }

    @Override
    public void onDestroyView() {
        // Called before super so the host is told while the views are still in place.
        this.callback.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references keeps a detached fragment from calling the host or replaying a
        // stale click.
        this.callback = null;
        this.pendingAction = null;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.btn_hkid) {
            // The grid's tag holds the half-width placeholder, which is excluded from the count.
            // Example for hkid: one image plus placeholder gives 2 children, minus 1 = 1 < 2, so
            // picking is allowed. Two images (placeholder removed, tag null) give 2 - 0 = 2 >= 2,
            // so the max dialog shows instead.
            if (hkidGrid.getChildCount() - (hkidGrid.getTag() != null ? 1 : 0) >= MAX_HKID_IMAGE) {
                PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
                dialogFragment.title = String.format(getString(R.string.upload_doc_max_message), MAX_HKID_IMAGE);
                showFragmentDialog(dialogFragment);
                return;
            }
        } else if (id == R.id.btn_visa_contract) {
            if (visaContractGrid.getChildCount() - (visaContractGrid.getTag() != null ? 1 : 0) >= MAX_VISA_CONTRACT_IMAGE) {
                PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
                dialogFragment.title = String.format(getString(R.string.upload_doc_max_message), MAX_VISA_CONTRACT_IMAGE);
                showFragmentDialog(dialogFragment);
                return;
            }
        } else if (id == R.id.btn_addr_proof) {
            if (addrProofGrid.getChildCount() - (addrProofGrid.getTag() != null ? 1 : 0) >= MAX_ADDR_PROOF_IMAGE) {
                PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
                dialogFragment.title = String.format(getString(R.string.upload_doc_max_message), MAX_ADDR_PROOF_IMAGE);
                showFragmentDialog(dialogFragment);
                return;
            }
        }

        // Without permission, the click is stored as a deferred action and permission is asked
        // again; onRequestPermissionsResult runs it only if granted.
        if (this.permissionGranted) {
            pickImages((int) view.getTag());
        } else {
            pendingAction = new PendingAction() {
                @Override
                public void run() {
                    pickImages((int) view.getTag());
                }
            };
            requestStoragePermission();
        }
    }

    /**
     * The picker's limit is the cap minus what the grid already holds. Example: visa with 3 images
     * gives a limit of 5 - 3 = 2. An unknown code leaves maxCount at 0, and the method returns
     * without launching.
     */
    private void pickImages(int requestCode) {
        int maxCount = 0;
        switch (requestCode) {
            case REQUEST_CODE_PICK_HKID:
                maxCount = MAX_HKID_IMAGE - getSelectedImages(hkidGrid).size();
                break;
            case REQUEST_CODE_PICK_VISA:
                maxCount = MAX_VISA_CONTRACT_IMAGE - getSelectedImages(visaContractGrid).size();
                break;
            case REQUEST_CODE_PICK_ADDR:
                maxCount = MAX_ADDR_PROOF_IMAGE - getSelectedImages(addrProofGrid).size();
                break;
        }
        if (maxCount <= 0) {
            return;
        }
        // The picker result returns to onActivityResult under the same request code, which selects
        // the grid that receives the images.
        startActivityForResult(ImagePickerUtils.applyDefaults(getContext(), ImagePickerHelper.with(this)).limit(maxCount).build(), requestCode);
    }

    /**
     * On Android 13 and up, only READ_MEDIA_IMAGES is checked. Below that, both storage
     * permissions must be held, or both are requested. Request code 100 is matched in
     * onRequestPermissionsResult. If permission is already granted, the flag is set with no
     * prompt.
     */
    private void requestStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            final String permission = Manifest.permission.READ_MEDIA_IMAGES;
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {permission};
                requestPermissions(permissions, 100);
            } else {
                permissionGranted = true;
            }
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 100);
            } else {
                permissionGranted = true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                    if (pendingAction != null) {
                        pendingAction.run();
                    }
                } else {
                    permissionGranted = false;
                }
                // Cleared after both outcomes, so a denied click is never replayed by a later
                // grant.
                pendingAction = null;
                break;
        }
    }

    /**
     * The view id is the image id cast to int, which lets removeImageView find it. The tag is the
     * SelectedImage, which getSelectedImages collects. Tapping opens the preview with the grid's
     * id so the deletion result can be routed back to this grid.
     */
    private void addImageView(GridLayout gridLayout, SelectedImage image) {
        ImageView imageView = new ImageView(getContext());
        imageView.setId((int) image.id);
        imageView.setTag(image);
        imageView.setCropToPadding(true);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.drawable.image_border);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PreviewDocActivity.class);
                intent.putExtra("title", getString(R.string.common_preview));
                intent.putExtra("image", (SelectedImage) view.getTag());
                intent.putExtra("grid_id", gridLayout.getId());
                startActivityForResult(intent, REQUEST_CODE_CROP);
            }
        });

        RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide loads the file at the image's path with center crop and full disk caching, without
        // a fade animation.
        Glide.with(this).load(new File(image.path)).apply(options).dontAnimate().into(imageView);

        final GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        // Width 0 with column weight 1 makes every cell share the row width equally.
        layoutParams.width = 0;
        layoutParams.height = (int) getResources().getDimension(R.dimen.dp128);
        layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

        // The first image also gets a placeholder cell with the same params, remembered in the
        // grid tag. Later adds remove the placeholder first. Trace: empty → image + placeholder (2
        // children). Second add → placeholder removed, 2 images. Third add → no tag, 3 images.
        if (gridLayout.getChildCount() == 0) {
            gridLayout.addView(imageView, layoutParams);

            // Placeholder so a single image only takes half of the grid width
            View view = new View(getContext());
            final GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
            layoutParams2.width = 0;
            layoutParams2.height = (int) getResources().getDimension(R.dimen.dp128);
            layoutParams2.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            gridLayout.addView(view, layoutParams2);
            gridLayout.setTag(view);
        } else {
            View lastView = (View) gridLayout.getTag();
            if (lastView != null) {
                gridLayout.removeView(lastView);
                gridLayout.setTag(null);
            }
            gridLayout.addView(imageView, layoutParams);
        }

        gridLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the view by image id. If one child is left, that child is either the placeholder,
     * which is removed so the grid empties, or a lone image, which gets a new placeholder. Trace:
     * 2 images, delete one → 1 child, no tag → placeholder added. Image + placeholder, delete
     * image → placeholder removed → 0 children → hidden.
     */
    private void removeImageView(GridLayout gridLayout, SelectedImage image) {
        View imageView = gridLayout.findViewById((int) image.id);
        if (imageView != null) {
            gridLayout.removeView(imageView);

            if (gridLayout.getChildCount() == 1) {
                if (gridLayout.getTag() != null) {
                    gridLayout.removeView((View) gridLayout.getTag());
                } else {
                    View view = new View(getContext());
                    final GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                    layoutParams.width = 0;
                    layoutParams.height = (int) getResources().getDimension(R.dimen.dp128);
                    layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    gridLayout.addView(view, layoutParams);
                    gridLayout.setTag(view);
                }
            }
        }
        // Also reached when the id was not found, so an already empty grid stays hidden.
        if (gridLayout.getChildCount() == 0) {
            gridLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results, or results without data, are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            switch (requestCode) {
                case REQUEST_CODE_CROP:
                    // Only a result carrying both "image" and a true "deleted" extra removes
                    // anything. The grid id defaults to -1, which matches no grid.
                    boolean deleted = intent.hasExtra("deleted") && intent.hasExtra("image") && intent.getBooleanExtra("deleted", false);
                    if (deleted) {
                        SelectedImage image = intent.getParcelableExtra("image");
                        int gridId = intent.getIntExtra("grid_id", -1);
                        if (gridId == hkidGrid.getId()) {
                            removeImageView(hkidGrid, image);
                        }
                        if (gridId == visaContractGrid.getId()) {
                            removeImageView(visaContractGrid, image);
                        }
                        if (gridId == addrProofGrid.getId()) {
                            removeImageView(addrProofGrid, image);
                        }
                    }
                    break;
                case REQUEST_CODE_PICK_HKID:
                    // The picker returns its selection under "ImagePickerImages", and each image
                    // is appended in the order given.
                    for (SelectedImage parcelable : intent.<SelectedImage>getParcelableArrayListExtra("ImagePickerImages")) {
                        addImageView(hkidGrid, parcelable);
                    }
                    break;
                case REQUEST_CODE_PICK_VISA:
                    for (SelectedImage parcelable : intent.<SelectedImage>getParcelableArrayListExtra("ImagePickerImages")) {
                        addImageView(visaContractGrid, parcelable);
                    }
                    break;
                case REQUEST_CODE_PICK_ADDR:
                    for (SelectedImage parcelable : intent.<SelectedImage>getParcelableArrayListExtra("ImagePickerImages")) {
                        addImageView(addrProofGrid, parcelable);
                    }
                    break;
            }
        }
    }

    /**
     * Returns null only for a null grid, otherwise a new list in child order. Children without a
     * SelectedImage tag, such as the placeholder, are skipped.
     */
    public static List<SelectedImage> getSelectedImages(GridLayout gridLayout) {
        if (gridLayout == null) {
            return null;
        }
        List<SelectedImage> result = new ArrayList<>();
        for (int index = 0; index < gridLayout.getChildCount(); ++index) {
            final View child = gridLayout.getChildAt(index);
            final Object tag = child.getTag();
            if (tag != null && tag instanceof SelectedImage) {
                result.add((SelectedImage) tag);
            }
        }
        return result;
    }

    /**
     * onFragmentViewCreated, onFragmentDestroyView and onBtnClick, called above, come from
     * FragmentHost; onSubmit receives the three sections' images in hkid, visa, address order.
     */
    public interface UploadDocCallback extends FragmentHost {
        void onSubmit(List<SelectedImage> hkidImages, List<SelectedImage> visaImages, List<SelectedImage> addrImages);
    }

    /**
     * A deferred picker launch, stored by onClick and run from onRequestPermissionsResult.
     */
    interface PendingAction {
        void run();
    }
}
