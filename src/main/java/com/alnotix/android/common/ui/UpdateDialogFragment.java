/*
 * Shows a dialog saying a newer app version is available, with update and cancel buttons. Update
 * opens a view intent on a download address built from DriverState's API base URL, the fixed
 * segment "/app/" and the app name. Cancel only closes the dialog.
 */
package com.alnotix.android.common.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alnotix.android.common.DriverState;

/**
 * 升级
 *
 */
public class UpdateDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("发现有新版本APP可下载，请点击更新版本！")
                    .setPositiveButton("更新版本", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{

                                // Example: a base URL B and app name N give the address B/app/N;
                                // DriverState supplies both at click time.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DriverState.getApiBaseUrl()+"/app/"+DriverState.getAppName() ));
                                startActivity(intent);
                            }catch (ActivityNotFoundException e){//无浏览器
                                Toast.makeText(getActivity(), "请先安装一个手机浏览器，再下载！", Toast.LENGTH_LONG).show();
                                e.printStackTrace();

                            }

                        }

                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // An empty listener still closes the dialog, since AlertDialog buttons
                        // dismiss after their listener runs.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            // The DialogFragment owns this dialog and shows it when the fragment is shown.
            return builder.create();
        }
    }
