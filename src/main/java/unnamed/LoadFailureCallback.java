package unnamed;

import com.tristit.controller.AppController;

/**
 * Shows the error of a load that failed; showError takes the busy indicator down
 */
class LoadFailureCallback implements FailureCallback {

    /**
     * The builder is accepted but not kept; errors go to AppController.
     */
    LoadFailureCallback(FormBuilder builder) {
    }

    @Override
    public void onFailure(String message) {
        AppController.getInstance().showError(message);
    }
}
