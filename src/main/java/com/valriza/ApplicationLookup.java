package com.valriza;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class ApplicationLookup
{
  private final List applications;
  final ValriZaService service;

  ApplicationLookup(ValriZaService service, Context context)
  {
    this.service = service;
    PackageManager packageManager = context
      .getApplicationContext().getPackageManager();
    // Snapshot taken at construction; apps installed later are not found.
    this.applications = packageManager
      .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    // Sorting loads every app label, and findApplication does not depend on this order.
    Collections.sort(this.applications, new ApplicationInfo.DisplayNameComparator(
      packageManager));
  }
  /**
   * Returns null for a null or unknown name; otherwise returns the first entry whose packageName
   * matches.
   */
  final ApplicationInfo findApplication(String packageName) {
    if (packageName != null) {
      Iterator iterator = this.applications.iterator();
      while (iterator.hasNext()) {
        ApplicationInfo info = 
          (ApplicationInfo)iterator.next();
        if (packageName.equals(info.packageName)) {
          return info;
        }
      }
    }
    return null;
  }
}
