/*
 * Loads the module list once from manifest meta-data and forwards each application and activity
 * callback to every loaded module in list order. onAppAttachBaseContext or onAppCreate must come
 * first, because those load mModules. onAppCreate then runs each module's onAppCreate, while
 * initModuleLow runs onInitLow as a separate step. Activity events reach only modules that also
 * implement MainActivityCallback. getModuleTApi fetches a module by type.
 */
package com.sylevo.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sylevo.MainActivityCallback;

import java.util.List;

/*
 * 模块依赖注入
 */
public class ModuleLifecycleConfig implements MainActivityCallback {

    private static final String TAG = "ModuleLifecycleConfig";

    /**
     * Null until initModule gets a non-null context; after that it is never replaced, so every
     * later call reuses the same module objects.
     */
    private List<IModuleInit> mModules;

    private ModuleLifecycleConfig() {

    }

    public static ModuleLifecycleConfig getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 从manifest解析模块，只解析一次
     */
    private void initModule(Context context) {
        // A null context returns early and leaves mModules as it was.
        if (context == null) {
            return;
        }

        if (mModules == null) {
            // parse throws a RuntimeException when the meta-data cannot be read, so a manifest
            // problem surfaces here at startup.
            mModules = new ManifestParser(context).parse();
        }

    }

    /**
     * @param app 入参
     */
    public void onAppCreate(Application app) {
        // After onAppAttachBaseContext this reuses the parsed list; called alone, it parses the
        // manifest first, then runs each module's onAppCreate.
        initModule(app);
        initModuleAhead(app);
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        // Parses with base rather than app, since a ContextWrapper such as Application only
        // delegates to its base after attachBaseContext has set it.
        initModule(base);
        for (IModuleInit module : mModules) {
            module.onAppAttachBaseContext(app, base);
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        // Iterates without a null check, so an earlier onAppAttachBaseContext or onAppCreate must
        // have loaded the modules.
        for (IModuleInit module : mModules) {
            module.onAppConfigurationChanged(app, newConfig);
        }
    }

    public void onAppTerminate(Application app) {
        for (IModuleInit module : mModules) {
            module.onAppTerminate(app);
        }
    }

    /**
     * Returns the first module whose class is tClz or a subtype, e.g.
     * getModuleTApi(BaseModuleInit.class) gives the first module extending it; null when none
     * matches or nothing is loaded.
     */
    public <T> T getModuleTApi(Class<T> tClz) {
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                // 找到模块对象
                if (tClz.isAssignableFrom(module.getClass())) {
                    // 强转成 返回的  泛型
                    return tClz.cast(module);
                }
            }
        }
        return null;
    }

    /**
     * 不耗时/必需在主线程中完成的任务
     * @param app
     */
    public void initModuleAhead(Application app) {
        // Does nothing while mModules is null.
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                module.onAppCreate(app);
            }
        }
    }


    /**
     * 耗时操作/非UI操作
     * @param app
     */
    public void initModuleLow(Application app) {
        // Runs on the calling thread and discards each module's boolean result.
        if (mModules != null) {
            for (IModuleInit module : mModules) {
                module.onInitLow(app);
            }
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Modules implementing only IModuleInit are skipped; AbsModuleInit subclasses always pass
        // this check.
        if(mModules != null) {
            for ( IModuleInit module : mModules) {
                if( module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
       if(mModules != null) {
           for ( IModuleInit module : mModules) {
               if( module instanceof MainActivityCallback) {
                   ((MainActivityCallback) module).onCreate(activity, savedInstanceState);
               }
           }
       }
    }

    @Override
    public void onStart(Activity activity) {
        if(mModules != null) {
            for ( IModuleInit module : mModules) {
                if( module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onStart(activity);
                }
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if(mModules != null) {
            for ( IModuleInit module : mModules) {
                if( module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onPause(activity);
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if(mModules != null) {
            for ( IModuleInit module : mModules) {
                if( module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onResume(activity);
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if(mModules != null) {
            for ( IModuleInit module : mModules) {
                if( module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onNewIntent(intent);
                }
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if(mModules != null) {
            for ( IModuleInit module : mModules) {
                if( module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onStop(activity);
                }
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if(mModules != null) {
            for ( IModuleInit module : mModules) {
                if( module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onDestroy(activity);
                }
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if(mModules != null) {
            for ( IModuleInit module : mModules) {
                if( module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onRestart(activity);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(mModules != null) {
            for ( IModuleInit module : mModules) {
                if( module instanceof MainActivityCallback) {
                    ((MainActivityCallback) module).onBackPressed();
                }
            }
        }
    }

    /**
     * From here on the list is iterated without a null check, so these callbacks need the modules
     * to be loaded beforehand.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (IModuleInit module : mModules) {
            if( module instanceof MainActivityCallback) {
                ((MainActivityCallback) module).onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (IModuleInit module : mModules) {
            if( module instanceof MainActivityCallback) {
                ((MainActivityCallback) module).onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IModuleInit module : mModules) {
            if( module instanceof  MainActivityCallback) {
                ((MainActivityCallback) module)
                        .onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (IModuleInit module : mModules) {
            if( module instanceof MainActivityCallback){
                ((MainActivityCallback) module).onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Launcher callbacks go to the same MainActivityCallback modules as the activity callbacks, in
     * the same list order.
     */
    @Override
    public void onLauncherCreate(Activity activity) {
        for (IModuleInit module : mModules) {
            if( module instanceof MainActivityCallback){
                ((MainActivityCallback) module).onLauncherCreate(activity);
            }
        }
    }

    @Override
    public void onLauncherNewIntent(Intent intent) {
        for (IModuleInit module : mModules) {
            if( module instanceof MainActivityCallback){
                ((MainActivityCallback) module).onLauncherNewIntent(intent);
            }
        }
    }

    @Override
    public void onLauncherResume(Activity activity) {
        for (IModuleInit module : mModules) {
            if( module instanceof MainActivityCallback){
                ((MainActivityCallback) module).onLauncherResume(activity);
            }
        }
    }


    /**
     * Holder idiom: this class, and so the instance, is initialised on the first getInstance call,
     * and JVM class initialisation creates it exactly once without explicit locking.
     */
    private static class SingletonHolder {
        public static ModuleLifecycleConfig instance = new ModuleLifecycleConfig();
    }


}
