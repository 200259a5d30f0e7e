/*
 * Children replaces LocalActivityManager. startActivity builds each child once per id with an
 * ActivityController, keeps it in started, and makes it current. The dispatch methods pass the
 * group's lifecycle on to the children. The resumed flag mirrors whether the group is resumed, so
 * a child started while the group is paused is only created and started, and dispatchResume
 * resumes it later. The outer shadow adds nothing beyond ShadowActivity.
 */
package com.belmedor.transportsystems.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's part for activities inside activities (TabActivity, ActivityGroup): Robolectric fakes
 * TabActivity with a detached TabHost and can't launch a LocalActivityManager's children, so these
 * shadows let Android's own TabActivity and TabHost run and start the children through
 * Robolectric's ActivityController, each with the group as its parent.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {

    @Implements(LocalActivityManager.class)
    public static class Children {
        /**
         * The group activity. It is used for the manifest check and is set as each child's
         * mParent, so the child's getParent() returns the group.
         */
        private Activity parent;
        /**
         * Controllers by id. LinkedHashMap keeps start order, so stop and destroy reach the
         * children in the order they were started.
         */
        private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
        private String current;
        private boolean resumed;

        @Implementation
        protected void __constructor__(Activity parent, boolean singleMode) {
            this.parent = parent;
        }

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // A later call with the same id reuses the existing child, and that call's intent is
            // ignored.
            ActivityController<? extends Activity> c = started.get(id);
            if (c == null) {
                if (intent.resolveActivityInfo(parent.getPackageManager(), 0) == null) { // as Android's LocalActivityManager
                    throw new ActivityNotFoundException(intent.getComponent() + " is not declared in the manifest");
                }
                c = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                c.create();
                // mParent is set only after create, so the child's onCreate runs without a parent,
                // while start and postCreate run with it set.
                ReflectionHelpers.setField(c.get(), "mParent", parent);
                c.start().postCreate(null);
                started.put(id, c);
            }
            // Switching ids pauses the old child only while the group is resumed. For example,
            // with A resumed, startActivity("B") pauses A and resumes B. With the group paused, A
            // is not paused a second time.
            if (current != null && !current.equals(id) && resumed) {
                started.get(current).pause();
            }
            current = id;
            if (resumed) {
                c.resume();
            }
            // Android's TabHost shows this window's decor view as the tab's content.
            return c.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : started.get(current).get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }

        @Implementation
        protected void dispatchCreate(Bundle state) {
        }

        @Implementation
        protected Bundle saveInstanceState() {
            // Nothing about the children is saved.
            return null;
        }

        @Implementation
        protected void dispatchResume() {
            // Only the current child is resumed; the other children stay as they were.
            resumed = true;
            if (current != null) {
                started.get(current).resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            // Only the current child was resumed, so it is the only one paused.
            if (resumed && current != null) {
                started.get(current).pause();
            }
            resumed = false;
        }

        @Implementation
        protected void dispatchStop() {
            // Stops every started child, current or not, in start order.
            for (ActivityController<? extends Activity> c : started.values()) {
                c.stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> c : started.values()) {
                c.destroy();
            }
            // Clearing the map makes a later startActivity with the same id build a new child.
            started.clear();
        }
    }
}
