/*
 * Reads the application's manifest meta-data and turns entries into objects by reflection. Each
 * key whose value equals a given marker string is taken as a class name and built with its
 * no-argument constructor. parse() with no argument uses the module marker and yields the
 * IModuleInit list that ModuleLifecycleConfig drives. The remaining methods look up a single key
 * or value, or build a singleton through static initialize and getInstance methods.
 */
package com.sylevo.module;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于解析manifest子模块Key
 */
public class ManifestParser {
  private static final String MODULE_VALUE = "SyleVoConfigModule";

  private final Context context;

  public ManifestParser(Context context) {
    this.context = context;
  }

  /**
   * Example: an entry named com.example.FooInit with value SyleVoConfigModule makes
   * parse("SyleVoConfigModule") construct FooInit; entries with other values are ignored, and an
   * empty val matches nothing.
   */
  public <T> List<T> parse(String val) {
    List<T> modules = new ArrayList<>();
    try {
      Bundle metaData = getMetaData();
      for (String key : metaData.keySet()) {
        if (!TextUtils.isEmpty(val) && val.equals(metaData.get(key))) {
          try {
            // An exception while building one entry is printed and the loop moves on to the next
            // key.
            modules.add(this.parseClass(key));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

    } catch (Exception e) {
      // Any other failure, including a null meta-data bundle, aborts the whole parse with this
      // RuntimeException.
      throw new RuntimeException("value = "+val+" Unable to find metadata to parse ConfigModule", e);
    }
    return modules;
  }

  /*
   * 获取MetaData
   */
  private Bundle getMetaData(){
    try {
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
              context.getPackageName(), PackageManager.GET_META_DATA);
      return ai.metaData;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Reached only when the package lookup fails; callers then work on a null bundle.
    return null;
  }

  /**
   * 通过value获取对应的key
   */
  public String getMetaDataKey(String val) {
    Bundle metaData = getMetaData();

    for (String key : metaData.keySet()) {
      if (!TextUtils.isEmpty(val) && val.equals(metaData.get(key))) {
        return key;
      }
    }
    return null;
  }

  /**
   * 通过key获取对应的value
   */
  public String getMetaDataValue(String key) {
    Bundle metaData = getMetaData();
    return  metaData.getString(key);
  }



  public List<IModuleInit> parse() {
    return parse(MODULE_VALUE);
  }

  /**
   * 通过类名反射创建实例
   *
   */
  public <T> T parseClass(String clazzName) {
    if (TextUtils.isEmpty(clazzName)) {
      return null;
    }

    Class<?> clazz;
    try {
      clazz = Class.forName(clazzName);
    } catch (ClassNotFoundException e) {
      Logger.i("Unable to find   implementation  " + clazzName);
      return null;}
      T clazzImpl;
      try {
        // Needs an accessible no-argument constructor; a missing class, or an instantiation or
        // access failure, is logged and gives null.
        clazzImpl = (T) clazz.newInstance();
      } catch (InstantiationException | IllegalAccessException e) {
        Logger.i("Unable to instantiate  implementation for " + clazz);
        return null;
      }
    return clazzImpl;
  }

  public <T> T parseInstanceClass(String clazzName) {
    Class<?> aClass;
    try {
      aClass = Class.forName(clazzName);

      // initialize must run before getInstance and receives the application held by the TlSdk
      // instance; any reflection failure is printed and gives null.
      Method initialize = aClass.getMethod("initialize", Application.class);
      initialize.invoke(null, TlSdk.getInstance().application);

      Method instance = aClass.getMethod("getInstance");
      return (T) instance.invoke(null);
    } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
      e.printStackTrace();
    }

    return null;
  }

}
