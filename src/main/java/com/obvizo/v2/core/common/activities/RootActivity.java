package com.obvizo.v2.core.common.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Activity that shows sections as fragments in its content container.
 */
public abstract class RootActivity extends AppCompatActivity {

    /**
     * Told when the user picks another subsection of the shown section.
     */
    public interface SubsectionChangeListener {
        void notifyChangeSubsection(int subsectionIndex);
    }

    /**
     * @return the id of the container the sections' fragments are shown in
     */
    protected abstract int getContentContainerId();

    /**
     * Shows the fragment of a section above the current one, with the given animations.
     */
    public void pushFragment(String sectionId, Fragment fragment, int enter, int exit, int popEnter, int popExit,
                             boolean addToBackStack) {
        // Replace removes the fragment shown in the container. The section id is the fragment's
        // tag, so the fragment can be found by it.
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(getContentContainerId(), fragment, sectionId);
        if (addToBackStack) {
            // Without a back stack entry, Back does not bring back the replaced fragment; the
            // entry is named by the section id.
            transaction.addToBackStack(sectionId);
        }
        // Runs asynchronously; committing after the activity's state is saved throws.
        transaction.commit();
    }
}
