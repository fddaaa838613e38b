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

  ApplicationLookup(ValriZaService paramValriZaService, Context paramContext)
  {
    this.service = paramValriZaService;
    PackageManager localPackageManager = paramContext
      .getApplicationContext().getPackageManager();
    // Snapshot taken at construction; apps installed later are not found.
    this.applications = localPackageManager
      .getInstalledApplications(8192);
    // Sorting loads every app label, and findApplication does not depend on this order.
    Collections.sort(this.applications, new ApplicationInfo.DisplayNameComparator(
      localPackageManager));
  }
  /**
   * Returns null for a null or unknown name; otherwise returns the first entry whose packageName
   * matches.
   */
  final ApplicationInfo findApplication(String paramString) {
    if (paramString != null) {
      Iterator localIterator = this.applications.iterator();
      while (localIterator.hasNext()) {
        ApplicationInfo localApplicationInfo = 
          (ApplicationInfo)localIterator.next();
        if (paramString.equals(localApplicationInfo.packageName)) {
          return localApplicationInfo;
        }
      }
    }
    return null;
  }
}
