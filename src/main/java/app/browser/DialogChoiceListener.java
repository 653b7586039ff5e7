/*
 * Answers dialog button and list choices for the browser, with mode choosing the action and target
 * supplying the activity or a DownloadRequest. It can start an activity, request permissions,
 * start a camera capture or content picker for a file chooser, close the activity, or start a
 * download and wire the download panel's buttons to BrowserActionListener.
 */
package app.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import compat.ActivityHelper;
import app.update.SettingsHolder;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DialogChoiceListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        emptyValue();
    }

    public static String emptyValue(){return "";}

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        Object target = this.target;

        switch(this.mode){

            // Dismisses before starting the activity built from the decoded action string.
            case 0:
                dialogInterface.dismiss();
                emptyValue();
                final Intent intent = new Intent(StringDecoder.decode(""));
                ((BrowserActivity)target).startActivity(intent);
                emptyValue();
                break;

            case 1:
                dialogInterface.dismiss();
                // Requests the permission list that BrowserActivity holds in its static
                // permissions field.
                final String[] permissions = BrowserActivity.permissions;
                ActivityHelper.requestPermissions((BrowserActivity) target, permissions);
                emptyValue();
                break;

            // 0: camera capture, 1 and 2: pick content through a chooser
            case 2:
                final BrowserActivity act = (BrowserActivity) target;
                // For the file chooser, which is the chosen list row: 0 captures a photo, and 1
                // and 2 open pickers through a system chooser.
                if (which == 0) {
                    emptyValue();
                    noOp();
                    final String s = StringDecoder.decode("");
                    // The file name starts with the current time in milliseconds, so each capture
                    // normally gets a new file in the app's files directory.
                    final File file = new File(act.getFilesDir(), System.currentTimeMillis() + StringDecoder.decode(""));
                    // Creates missing parent directories for a new file and deletes a leftover
                    // file with the same name.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    } else {
                        file.delete();
                    }
                    try {
                        final Intent intent2 = new Intent(s);
                        emptyValue();
                        noOp();
                        // photoUri is kept on the activity so its result handling for request code
                        // 11 can find the captured photo.
                        act.photoUri = FileProvider.getUriForFile(act, act.getPackageName() + StringDecoder.decode(""), file);
                        emptyValue();
                        noOp();
                        intent2.putExtra(StringDecoder.decode(""), act.photoUri);
                        act.startActivityForResult(intent2, 11);
                    } catch (Exception e) {
                        SettingsHolder.showMessage(act, e.getMessage());
                        act.cancelFileChooser();
                    }
                } else {
                    emptyValue();
                    noOp();
                    final String chooserTitle = StringDecoder.decode("");
                    // Both pickers use request code 10000. Only row 1 adds a category, and any row
                    // above 2 does nothing.
                    if (which == 1) {
                        emptyValue();
                        noOp();
                        final Intent pickIntent = new Intent(StringDecoder.decode(""));
                        emptyValue();
                        pickIntent.addCategory(StringDecoder.decode(""));
                        emptyValue();
                        pickIntent.setType(StringDecoder.decode(""));
                        act.startActivityForResult(Intent.createChooser(pickIntent, chooserTitle), 10000);
                    } else if (which == 2) {
                        emptyValue();
                        final Intent pickIntent = new Intent(StringDecoder.decode(""));
                        emptyValue();
                        pickIntent.setType("");
                        act.startActivityForResult(Intent.createChooser(pickIntent, chooserTitle), 10000);
                    }
                }
                emptyValue();
                break;

            // Mode 3 closes the browser activity.
            case 3:
                ((BrowserActivity) target).finish();
                emptyValue();
                break;

            // Any mode other than 0 to 3 expects a DownloadRequest as the target.
            default:
                DownloadRequest request = (DownloadRequest) target;
                final String url = request.url;
                BrowserActivity browser = request.activity;


                browser.downloadPanel.setVisibility(View.VISIBLE);

                // Installs a listener for this URL and clicks it at once, so the download starts
                // as soon as the panel appears.
                browser.downloadButton.setOnClickListener(new DownloadClickListener(browser, url));
                browser.downloadButton.performClick();

                // Close maps to position 2, which cancels and hides the panel; cancel maps to
                // position 3, which cancels but leaves the panel shown.
                browser.closeButton.setOnClickListener(new BrowserActionListener(browser, 2));
                browser.cancelButton.setOnClickListener(new BrowserActionListener(browser, 3));
                dialogInterface.dismiss();
                emptyValue();
        }
    }

    public static void noOp(){}
}
