/*
 * Supplies one of two screens for a VelsaZoFragment, chosen by the code given at construction:
 * code 0 yields the gallery screen and every other code the permissions screen. Both are built by
 * the fragment's screens creator at call time, so they reflect its state when invoke runs.
 */
package velsazo;

import com.privovik.features.permissions.Permission;
import com.privovik.take_photo.TakePhotoScreensCreator;
import com.privovik.take_photo.gallery_flow.VelsaZoFragment;

import functions.Action;

import java.util.Arrays;
import java.util.Collection;

public final class VelsaZoSupplier implements Action {
    public final VelsaZoFragment this$0;
    public final int $ruleAction;

    public VelsaZoSupplier(VelsaZoFragment velsaZoFragment, int ruleAction) {
        this.$ruleAction = ruleAction;
        this.this$0 = velsaZoFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.$ruleAction) {
            case 0: {
                int value = VelsaZoFragment.DEFAULT_VALUE;
                VelsaZoFragment it = this.this$0;
                return it.getScreensCreator().createGalleryScreen();
            }
            default: {
                int value = VelsaZoFragment.DEFAULT_VALUE;
                VelsaZoFragment fragment = this.this$0;
                TakePhotoScreensCreator creator = fragment.getScreensCreator();
                // The permission collection is copied into an array, and copyOf passes a second
                // copy of the same length to the varargs creator call.
                Permission[] permissions = (Permission[]) ((Collection) fragment.getLazyLoadingPermissions()).toArray(new Permission[0]);
                return creator.createPermissionsScreen(Arrays.copyOf(permissions, permissions.length));
            }
        }
    }
}
