package com.obvizo.v2.core.roots.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementsFactory;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.IFloatingTabBarElementValidation;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.walkthrough.WalkthroughDisplayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Root screen of the app: the sections' content, under the menu of the browsing mode. The menu's elements come
 * from the browsing settings; tapping one opens its section in the content.
 */
public abstract class AbsRootBrowsingActivity<T extends AbsRootMenuView> extends RootActivity {

    private FrameLayout rootContainer;
    private FrameLayout menuContainer;
    protected FrameLayout mContent;
    private boolean isMenuOpened;
    private final List<GBBaseBrowsingElementItem> mElements = new ArrayList<>();
    /**
     * Starts false; it is true only while the menu is opened and isAdCoveredByMenuWhenOpened says
     * so.
     */
    private final MutableLiveData<Boolean> bannerAdObscuredByMenu = new MutableLiveData<>(false);

    public abstract T getRootMenuView();

    public abstract BrowsingSettings.GBBrowsingModeType getBrowsingModeType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootContainer = new FrameLayout(this);
        mContent = new FrameLayout(this);
        // This id must match getContentContainerId and the container used when a section is
        // opened.
        mContent.setId(R.id.root_content_frame);
        menuContainer = new FrameLayout(this);
        rootContainer.addView(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootContainer.addView(menuContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // the menu stays above what the root adds over the content, such as its full-screen menu
        menuContainer.setTranslationZ(1f);
        setContentView(rootContainer);

        // the sections' screens keep their bottom clear of the menu
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                if (f.getTag() != null) {
                    // The tag is the section id given at replace; the height is set before the
                    // fragment attaches. Untagged fragments get none.
                    InsetsManager.setMenuHeight(f.getTag(), getMenuHeight());
                }
            }
        }, false);
        // After Back the selection follows the shown section; the result is ignored here.
        getSupportFragmentManager().addOnBackStackChangedListener(this::selectShownSectionElement);

        // Only on a first creation, not when the activity is made again from a saved state.
        if (savedInstanceState == null && WalkthroughDisplayManager.INSTANCE.shouldDisplayWalkthrough()) {
            WalkthroughDisplayManager.INSTANCE.initializeWalkthrough(this);
        }

        // Both hooks do nothing here; subclasses place their menu and player by the insets.
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(this, insets -> {
            updateMenuWithSystemInsets(insets);
            updateTransversalPlayerBottomMarginWithSystemInsets(insets);
        });
    }

    @Override
    protected int getContentContainerId() {
        return R.id.root_content_frame;
    }

    /**
     * Gives the menu its elements and opens the first one's section.
     */
    protected void initUI() {
        T menu = getRootMenuView();
        menu.initMenuUI(indicator -> openElementItem(indicator.getObjectData()));
        List<GBBaseBrowsingElementItem> elements = createElementsFactory().getRootListElements();
        // Cleared first, so a second initUI doesn't add the elements twice.
        mElements.clear();
        mElements.addAll(elements);
        menu.setRootIndicators(createIndicatorFactory().parseElementsToIndicators(elements));
        // The first element opens only over an empty content. On a recreation the restored section
        // stays, and only the selection is restored. With no elements, the selection is looked
        // for.
        if (!elements.isEmpty() && getSupportFragmentManager().findFragmentById(R.id.root_content_frame) == null) {
            openElementItem(elements.get(0));
        } else if (!selectShownSectionElement()) {
            // the screen made again over a section of the "other" menu: that menu's element is selected
            for (GBBaseBrowsingElementItem element : elements) {
                // With several elements of this type, each is selected in turn and the last one
                // stays.
                if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
                    menu.selectElementIndicator(element.getElementId());
                }
            }
        }
    }

    private AbsElementsFactory createElementsFactory() {
        return new FloatingTabBarBrowsingElementsFactory(getBrowsingModeType());
    }

    private AbsBrowsingIndicatorFactory createIndicatorFactory() {
        return new FloatingTabBarBrowsingIndicatorFactory(getBrowsingModeType());
    }

    /**
     * Opens the section of an element of the menu in the content, and marks the element selected.
     */
    public void openElementItem(GBBaseBrowsingElementItem gbBaseBrowsingElementItem) {
        String sectionId = gbBaseBrowsingElementItem.getLinkNavigation().getSectionid();
        Fragment fragment = GBLinkNavigationController.createSectionFragment(sectionId);
        // With no fragment the content stays as it is, yet the element is still selected and sent
        // to the view model.
        if (fragment != null) {
            // reordered with the pop, so that the sections under the popped ones are not shown again on the way
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                    .replace(R.id.root_content_frame, fragment, sectionId).commit();
        }
        getRootMenuView().selectElementIndicator(gbBaseBrowsingElementItem.getElementId());
        new ViewModelProvider(this).get(BrowsingModeViewModel.class).onElementSelected(gbBaseBrowsingElementItem);
    }

    /**
     * Marks selected the element of the menu's bar whose section is shown, e.g. after Back.
     *
     * @return false when the shown section has no element on the bar
     */
    private boolean selectShownSectionElement() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.root_content_frame);
        String sectionId = shown == null ? null : shown.getTag();
        for (GBBaseBrowsingElementItem element : mElements) {
            // Elements of the full-screen menu are skipped; the first element with the shown
            // section wins.
            if (element instanceof IFloatingTabBarElementValidation && !((IFloatingTabBarElementValidation) element).isOnFullscreenMenu()
                    && sectionId != null && sectionId.equals(element.getLinkNavigation().getSectionid())) {
                getRootMenuView().selectElementIndicator(element.getElementId());
                return true;
            }
        }
        return false;
    }

    /**
     * @return the height, in pixels, that the menu covers at the bottom of the sections' screens
     */
    private int getMenuHeight() {
        // The bar's height plus its bottom margin, e.g. a 60 px bar with a 20 px margin gives 80.
        return getResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height)
                + getResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin);
    }

    public boolean showMenu() {
        // Returns false when nothing changes; onBackPressed relies on this to close the menu
        // first.
        if (isMenuOpened) {
            return false;
        }
        isMenuOpened = true;
        getRootMenuView().onShowMenu();
        bannerAdObscuredByMenu.setValue(isAdCoveredByMenuWhenOpened());
        return true;
    }

    public boolean hideMenu() {
        if (!isMenuOpened) {
            return false;
        }
        isMenuOpened = false;
        getRootMenuView().onHiddingMenu();
        bannerAdObscuredByMenu.setValue(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu before leaving the screen.
        if (!hideMenu()) {
            super.onBackPressed();
        }
    }

    /**
     * By default no ad is taken as covered.
     */
    protected boolean isAdCoveredByMenuWhenOpened() {
        return false;
    }

    /**
     * @return how many screens deep the root screen stands in the navigation
     */
    protected int getInitialNavigationDepth() {
        return 0;
    }

    protected void updateTransversalPlayerBottomMarginWithSystemInsets(GBWindowInsets systemInsets) {
    }

    protected void updateMenuWithSystemInsets(GBWindowInsets systemInsets) {
    }

    public FrameLayout getRootContainer() {
        return rootContainer;
    }

    public FrameLayout getMenuContainer() {
        return menuContainer;
    }

    public boolean isMenuOpened() {
        return isMenuOpened;
    }

    /**
     * Changes only the flag: the menu view and bannerAdObscuredByMenu are not updated.
     */
    public void setMenuOpened(boolean menuOpened) {
        isMenuOpened = menuOpened;
    }

    public MutableLiveData<Boolean> getBannerAdObscuredByMenu() {
        return bannerAdObscuredByMenu;
    }
}
