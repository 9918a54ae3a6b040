/*
 * Generic host activity that shows one BaseFragment chosen at launch. Builder packs the fragment
 * class, title, title visibility and an optional argument bundle into intent extras. onCreate
 * reads them back, creates the fragment by reflection and puts it into R.id.content under a tag,
 * or keeps the fragment the manager restored. Activity results and permission results go straight
 * to that fragment, and page analytics start and stop with onResume and onPause.
 */
package com.pelnotia.gamebox.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.LogUtils;

public class FragmentHolderActivity extends TitleActivity {
    private BaseFragment fragment;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only to the hosted fragment and does not call super, so BaseActivity's helper
        // dispatch does not run here.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            // Title visibility defaults to true when the extra is absent.
            if (intent.getBooleanExtra("isShowTitle", true)) {
                titleBar.setTitle(intent.getStringExtra("title"));
            } else {
                setTitleBarVisible(false);
            }

            Class<? extends BaseFragment> clazz = (Class<? extends BaseFragment>) intent.getSerializableExtra("fragment");
            // newInstance needs an accessible no-argument constructor. A missing fragment extra or
            // a failed instantiation ends in the catch below and leaves no fragment shown.
            fragment = clazz.newInstance();
            // 设置参数
            Bundle args = intent.getBundleExtra("args");
            fragment.setArguments(args);

            String tag = intent.getStringExtra("tag");
            // Builder never puts a tag extra, so fragments launched through it are tagged with
            // clazz.getName().
            if (TextUtils.isEmpty(tag)) {
                tag = clazz.getName();
            }
            // 恢复时复用已有的fragment
            if (savedInstanceState != null) {
                // After recreation the manager has already restored the fragment, so the new
                // instance is dropped and the restored one is kept with its state.
                Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
                if (restored instanceof BaseFragment) {
                    fragment = (BaseFragment) restored;
                    return;
                }
            }
            // 显示fragment
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment, tag);
            // commitAllowingStateLoss avoids the exception a normal commit throws once state has
            // been saved.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.logError("FragmentHolderActivity", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fragment != null) {
            fragment.trackPageEnd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Like onActivityResult, this goes only to the hosted fragment, and super is not called.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null) {
            fragment.trackPageStart();
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        private Class<? extends Fragment> fragmentClass;
        private boolean showTitle = true;
        private Bundle args;

        public Builder(Context ctx) {
            this.context = ctx;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRes(int title) {
            // Needs a non-null context to resolve the string resource.
            this.title = context.getString(title);
            return this;
        }

        public Builder setFragment(Class<? extends BaseFragment> fragment) {
            this.fragmentClass = fragment;
            return this;
        }

        public Builder setArgs(Bundle args) {
            this.args = args;
            return this;
        }

        /**
         * These extra keys must match the ones onCreate reads; args is only added when set, so
         * otherwise the fragment receives null arguments.
         */
        private Intent buildIntent() {
            Intent intent = new Intent();
            intent.setClass(context, FragmentHolderActivity.class);
            intent.putExtra("isShowTitle", showTitle);
            intent.putExtra("title", title);
            intent.putExtra("fragment", fragmentClass);
            if (args != null) {
                intent.putExtra("args", args);
            }
            return intent;
        }

        public void start() {
            // Does nothing, without any error, when the context or the fragment class is missing.
            if (context != null && fragmentClass != null) {
                context.startActivity(buildIntent());
            }
        }

        public void startForResult(int requestCode) {
            // Only an Activity context can start for a result; with any other context nothing
            // happens.
            if (context instanceof Activity && fragmentClass != null) {
                ((Activity) context).startActivityForResult(buildIntent(), requestCode);
            }
        }
    }


}
