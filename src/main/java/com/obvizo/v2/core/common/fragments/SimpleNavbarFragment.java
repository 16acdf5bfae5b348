package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;

/**
 * Screen of a section (or of one of its subsections, both given by {@link #createBundle(String, int)}) with a
 * navbar showing the section's title at its top. The screen's content goes in
 * {@link #getContentView()}, which fills the screen under the navbar: the content keeps clear of the navbar
 * with {@link #mUnderNavbarHeight} (also given by {@link #getUnderNavbarHeightLiveData()}).
 */
public abstract class SimpleNavbarFragment extends Fragment {

    protected static final String ARG_SECTION_ID = "section_id";
    protected static final String ARG_SUBSECTION_INDEX = "subsection_index";

    protected String mSectionId = "";
    protected int mSubsectionIndex = 0;

    /**
     * The navbar, laid over the top of the content.
     */
    protected View mNavbar;

    /**
     * The height, in pixels, of the top of the content covered by the navbar.
     */
    protected int mUnderNavbarHeight = 0;

    private FrameLayout mContentView;
    private final MutableLiveData<Integer> mUnderNavbarHeightLiveData = new MutableLiveData<>(0);

    /**
     * Puts the section id and the subsection index in the arguments of the fragment.
     *
     * @return the arguments
     */
    public Bundle createBundle(String sectionId, int subsectionIndex) {
        // Arguments already set are kept, with the section id and subsection index added to them.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        bundle.putString(ARG_SECTION_ID, sectionId);
        bundle.putInt(ARG_SUBSECTION_INDEX, subsectionIndex);
        setArguments(bundle);

        // A null id becomes "", as in onCreate. The fields are set at once, so they can be read
        // before onCreate runs.
        mSectionId = sectionId != null ? sectionId : "";
        mSubsectionIndex = subsectionIndex;
        return bundle;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getSubsectionIndex() {
        return mSubsectionIndex;
    }

    /**
     * @return the container of the screen's content
     */
    public ViewGroup getContentView() {
        return mContentView;
    }

    /**
     * @return the height, in pixels, of the top of the content covered by the navbar
     */
    public LiveData<Integer> getUnderNavbarHeightLiveData() {
        return mUnderNavbarHeightLiveData;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A fragment recreated by the system gets its section and subsection back only from
            // here.
            mSectionId = arguments.getString(ARG_SECTION_ID, "");
            mSubsectionIndex = arguments.getInt(ARG_SUBSECTION_INDEX, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();

        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));

        mContentView = new FrameLayout(context);
        root.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // a screen shown inside another one (a page of a bottom sheet) lies under that one's navbar
        int navbarHeight = getParentFragment() == null ? getResources().getDimensionPixelSize(R.dimen.gb_navbar_height) : 0;
        // Inside a parent fragment the navbar is still created and added, with a height of 0.
        mNavbar = createNavbar(context);
        // Added after the content view, so the navbar is drawn over the top of the content.
        root.addView(mNavbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight,
                Gravity.TOP));

        // The content is not shifted down. It keeps clear of the navbar through
        // mUnderNavbarHeight.
        setUnderNavbarHeight(navbarHeight);
        return root;
    }

    /**
     * Sets the height, in pixels, of the top of the content covered by the navbar and what is laid under it.
     */
    protected void setUnderNavbarHeight(int height) {
        mUnderNavbarHeight = height;
        // setValue must run on the main thread.
        mUnderNavbarHeightLiveData.setValue(height);
    }

    /**
     * @return the navbar: the title of the section on the background of the app
     */
    protected View createNavbar(Context context) {
        FrameLayout navbar = new FrameLayout(context);
        // The navbar takes the background of the app, not the one of the section.
        navbar.setBackgroundColor(Settings.getGbsettingsBackgroundcolor());
        // The content under the navbar does not receive its touches
        navbar.setClickable(true);

        TextView title = new TextView(context);
        title.setText(Settings.getGbsettingsSectionsTitle(mSectionId));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Settings.getGbsettingsSectionsTitlefont(mSectionId).getColor());
        title.setSingleLine(true);
        navbar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return navbar;
    }
}
