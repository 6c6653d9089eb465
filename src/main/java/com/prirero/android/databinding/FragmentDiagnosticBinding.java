/*
 * Binds the views of the fragment_diagnostic layout to typed, final fields so callers can reach
 * each view without doing their own lookups. inflate builds the view tree from
 * R.layout.fragment_diagnostic, adds it to a parent only when asked, and then hands the root to
 * bind. bind looks up every required view by its R.id in a fixed order and stops at the first one
 * that is absent; when all are found, it passes them to the private constructor. Each field is set
 * once, and getRoot returns the ScrollView at the top of the tree. A layout whose root is not a
 * ScrollView, or that lacks any looked-up id, cannot be bound.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * Implements ViewBinding so that code written against that interface can call getRoot. Instances
 * come only from bind, either directly or through inflate, which means every field below refers to
 * a view that was actually found under the root.
 */
public final class FragmentDiagnosticBinding implements ViewBinding {
  /**
   * The top of the inflated tree, kept private and reached through getRoot. It is the same object
   * as diagnosticScroller, because bind casts the root itself to fill both.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each SwitchCompat field, like this one, requires its layout entry to be a SwitchCompat or a
   * subclass. Otherwise the typed assignment in bind throws ClassCastException, and the
   * missing-view report is never produced.
   */
  @NonNull
  public final SwitchCompat activateDsOverride;

  @NonNull
  public final SwitchCompat adminModeButton;

  @NonNull
  public final TextView appBranch;

  @NonNull
  public final TextView appBranding;

  @NonNull
  public final TextView appBrandingLabel;

  @NonNull
  public final TextView appBuildDate;

  @NonNull
  public final TextView appCommit;

  /**
   * LinearLayout references, like this one, are looked up the same way as leaf views. bind does
   * not check which of the other fields sit inside which container, only that each id exists
   * somewhere under the root.
   */
  @NonNull
  public final LinearLayout appContainer;

  @NonNull
  public final TextView appIdentifier;

  @NonNull
  public final TextView appIdentifierLabel;

  @NonNull
  public final TextView appLabel;

  @NonNull
  public final SwitchCompat appLockSwitch;

  @NonNull
  public final SwitchCompat appLogsSwitch;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView appbranchLabel;

  @NonNull
  public final TextView appcommitLabel;

  @NonNull
  public final TextView appversionLabel;

  @NonNull
  public final TextView buildDateLabel;

  @NonNull
  public final LinearLayout consoleContainer;

  @NonNull
  public final TextView crashToFindUser;

  @NonNull
  public final TextView databaseLabel;

  @NonNull
  public final SwitchCompat dbLogsSwitch;

  @NonNull
  public final TextView dbversion;

  @NonNull
  public final TextView dbversionLabel;

  @NonNull
  public final SwitchCompat debugInProduction;

  @NonNull
  public final TextView deviceStatus;

  /**
   * Filled without an id lookup: bind casts the root, so this field and rootView hold one object,
   * and no R.id is ever checked or reported for it.
   */
  @NonNull
  public final ScrollView diagnosticScroller;

  @NonNull
  public final LinearLayout dsContainer;

  @NonNull
  public final TextView dsLabel;

  @NonNull
  public final TextView dsUrl;

  @NonNull
  public final TextView dsUrlLabel;

  /**
   * Typed TextView despite its name, so the layout entry events_list must be a TextView or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final TextView eventsList;

  @NonNull
  public final LinearLayout eventsListContainer;

  @NonNull
  public final TextView eventsListLabel;

  @NonNull
  public final TextView flushreplications;

  @NonNull
  public final TextView flushwebviews;

  @NonNull
  public final TextView globaldownstream;

  @NonNull
  public final TextView globaldownstreamLabel;

  /**
   * Typed SwitchCompat rather than a plain button, so it carries the checked state of a
   * CompoundButton.
   */
  @NonNull
  public final SwitchCompat httpServerBtn;

  @NonNull
  public final TextView httpServerLabel;

  @NonNull
  public final TextView httpServerUrl;

  @NonNull
  public final TextView httpServerUrlLabel;

  @NonNull
  public final TextView logsLabel;

  @NonNull
  public final LinearLayout nodeContainer;

  @NonNull
  public final TextView nodeLabel;

  @NonNull
  public final TextView nodeurl;

  @NonNull
  public final TextView nodeurlLabel;

  @NonNull
  public final TextView nodeversion;

  @NonNull
  public final TextView nodeversionLabel;

  @NonNull
  public final LinearLayout noticeContainer;

  @NonNull
  public final TextView noticeLabel;

  /**
   * The only ListView field. bind just locates it, so its rows depend entirely on whatever adapter
   * a caller sets later.
   */
  @NonNull
  public final ListView noticesList;

  @NonNull
  public final TextView onDemand;

  @NonNull
  public final TextView onDemandLabel;

  @NonNull
  public final TextView openSettings;

  @NonNull
  public final TextView personaldownstream;

  @NonNull
  public final TextView personaldownstreamLabel;

  /**
   * The only ImageButton field, so the layout id reload_latest_dev_app must name an ImageButton or
   * a subclass.
   */
  @NonNull
  public final ImageButton reloadLatestDevApp;

  @NonNull
  public final TextView reloadNotices;

  @NonNull
  public final LinearLayout replicationContainer;

  @NonNull
  public final TextView replicationInterval;

  @NonNull
  public final TextView replicationIntervalLabel;

  @NonNull
  public final TextView replicationText;

  @NonNull
  public final TextView replicationType;

  @NonNull
  public final TextView replicationTypeLabel;

  @NonNull
  public final LinearLayout serviceContainer;

  @NonNull
  public final TextView serviceLabel;

  @NonNull
  public final SwitchCompat showScanButton;

  @NonNull
  public final TextView syncStream;

  @NonNull
  public final TextView syncStreamLabel;

  @NonNull
  public final TextView tgvGlobal;

  @NonNull
  public final TextView upstream;

  @NonNull
  public final TextView upstreamLabel;

  /**
   * Private, so bind is the sole factory and every argument is one of its non-null lookups.
   * Arguments are positional and follow the order of the field declarations. Because most of them
   * share the type TextView, swapping two would still compile but would wire each field to the
   * other's view.
   */
  private FragmentDiagnosticBinding(@NonNull ScrollView rootView,
      @NonNull SwitchCompat activateDsOverride, @NonNull SwitchCompat adminModeButton,
      @NonNull TextView appBranch, @NonNull TextView appBranding, @NonNull TextView appBrandingLabel,
      @NonNull TextView appBuildDate, @NonNull TextView appCommit,
      @NonNull LinearLayout appContainer, @NonNull TextView appIdentifier,
      @NonNull TextView appIdentifierLabel, @NonNull TextView appLabel,
      @NonNull SwitchCompat appLockSwitch, @NonNull SwitchCompat appLogsSwitch,
      @NonNull TextView appVersion, @NonNull TextView appbranchLabel,
      @NonNull TextView appcommitLabel, @NonNull TextView appversionLabel,
      @NonNull TextView buildDateLabel, @NonNull LinearLayout consoleContainer,
      @NonNull TextView crashToFindUser, @NonNull TextView databaseLabel,
      @NonNull SwitchCompat dbLogsSwitch, @NonNull TextView dbversion,
      @NonNull TextView dbversionLabel, @NonNull SwitchCompat debugInProduction,
      @NonNull TextView deviceStatus, @NonNull ScrollView diagnosticScroller,
      @NonNull LinearLayout dsContainer, @NonNull TextView dsLabel, @NonNull TextView dsUrl,
      @NonNull TextView dsUrlLabel, @NonNull TextView eventsList,
      @NonNull LinearLayout eventsListContainer, @NonNull TextView eventsListLabel,
      @NonNull TextView flushreplications, @NonNull TextView flushwebviews,
      @NonNull TextView globaldownstream, @NonNull TextView globaldownstreamLabel,
      @NonNull SwitchCompat httpServerBtn, @NonNull TextView httpServerLabel,
      @NonNull TextView httpServerUrl, @NonNull TextView httpServerUrlLabel,
      @NonNull TextView logsLabel, @NonNull LinearLayout nodeContainer, @NonNull TextView nodeLabel,
      @NonNull TextView nodeurl, @NonNull TextView nodeurlLabel, @NonNull TextView nodeversion,
      @NonNull TextView nodeversionLabel, @NonNull LinearLayout noticeContainer,
      @NonNull TextView noticeLabel, @NonNull ListView noticesList, @NonNull TextView onDemand,
      @NonNull TextView onDemandLabel, @NonNull TextView openSettings,
      @NonNull TextView personaldownstream, @NonNull TextView personaldownstreamLabel,
      @NonNull ImageButton reloadLatestDevApp, @NonNull TextView reloadNotices,
      @NonNull LinearLayout replicationContainer, @NonNull TextView replicationInterval,
      @NonNull TextView replicationIntervalLabel, @NonNull TextView replicationText,
      @NonNull TextView replicationType, @NonNull TextView replicationTypeLabel,
      @NonNull LinearLayout serviceContainer, @NonNull TextView serviceLabel,
      @NonNull SwitchCompat showScanButton, @NonNull TextView syncStream,
      @NonNull TextView syncStreamLabel, @NonNull TextView tgvGlobal, @NonNull TextView upstream,
      @NonNull TextView upstreamLabel) {
    // Each assignment stores a reference, not a copy, so the binding and the view hierarchy share
    // these objects. As long as the binding is reachable, the whole tree it points into stays
    // reachable as well.
    this.rootView = rootView;
    this.activateDsOverride = activateDsOverride;
    this.adminModeButton = adminModeButton;
    this.appBranch = appBranch;
    this.appBranding = appBranding;
    this.appBrandingLabel = appBrandingLabel;
    this.appBuildDate = appBuildDate;
    this.appCommit = appCommit;
    this.appContainer = appContainer;
    this.appIdentifier = appIdentifier;
    this.appIdentifierLabel = appIdentifierLabel;
    this.appLabel = appLabel;
    this.appLockSwitch = appLockSwitch;
    this.appLogsSwitch = appLogsSwitch;
    this.appVersion = appVersion;
    this.appbranchLabel = appbranchLabel;
    this.appcommitLabel = appcommitLabel;
    this.appversionLabel = appversionLabel;
    this.buildDateLabel = buildDateLabel;
    this.consoleContainer = consoleContainer;
    this.crashToFindUser = crashToFindUser;
    this.databaseLabel = databaseLabel;
    this.dbLogsSwitch = dbLogsSwitch;
    this.dbversion = dbversion;
    this.dbversionLabel = dbversionLabel;
    this.debugInProduction = debugInProduction;
    this.deviceStatus = deviceStatus;
    this.diagnosticScroller = diagnosticScroller;
    this.dsContainer = dsContainer;
    this.dsLabel = dsLabel;
    this.dsUrl = dsUrl;
    this.dsUrlLabel = dsUrlLabel;
    this.eventsList = eventsList;
    this.eventsListContainer = eventsListContainer;
    this.eventsListLabel = eventsListLabel;
    this.flushreplications = flushreplications;
    this.flushwebviews = flushwebviews;
    this.globaldownstream = globaldownstream;
    this.globaldownstreamLabel = globaldownstreamLabel;
    this.httpServerBtn = httpServerBtn;
    this.httpServerLabel = httpServerLabel;
    this.httpServerUrl = httpServerUrl;
    this.httpServerUrlLabel = httpServerUrlLabel;
    this.logsLabel = logsLabel;
    this.nodeContainer = nodeContainer;
    this.nodeLabel = nodeLabel;
    this.nodeurl = nodeurl;
    this.nodeurlLabel = nodeurlLabel;
    this.nodeversion = nodeversion;
    this.nodeversionLabel = nodeversionLabel;
    this.noticeContainer = noticeContainer;
    this.noticeLabel = noticeLabel;
    this.noticesList = noticesList;
    this.onDemand = onDemand;
    this.onDemandLabel = onDemandLabel;
    this.openSettings = openSettings;
    this.personaldownstream = personaldownstream;
    this.personaldownstreamLabel = personaldownstreamLabel;
    this.reloadLatestDevApp = reloadLatestDevApp;
    this.reloadNotices = reloadNotices;
    this.replicationContainer = replicationContainer;
    this.replicationInterval = replicationInterval;
    this.replicationIntervalLabel = replicationIntervalLabel;
    this.replicationText = replicationText;
    this.replicationType = replicationType;
    this.replicationTypeLabel = replicationTypeLabel;
    this.serviceContainer = serviceContainer;
    this.serviceLabel = serviceLabel;
    this.showScanButton = showScanButton;
    this.syncStream = syncStream;
    this.syncStreamLabel = syncStreamLabel;
    this.tgvGlobal = tgvGlobal;
    this.upstream = upstream;
    this.upstreamLabel = upstreamLabel;
  }

  /**
   * Returns the root stored at construction, so repeated calls give the same ScrollView instance.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment. The root therefore gets no LayoutParams
   * derived from a container, and the caller must attach it.
   */
  @NonNull
  public static FragmentDiagnosticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Handles both attachment modes through one path: it always inflates detached and then attaches
   * by hand.
   */
  @NonNull
  public static FragmentDiagnosticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that LayoutInflater returns the layout's own root
    // instead of the parent. Passing the parent still lets LayoutInflater build LayoutParams from
    // the root's layout attributes.
    View root = inflater.inflate(R.layout.fragment_diagnostic, parent, false);
    // Attaching happens only after inflation has succeeded. If attachToParent is true and parent
    // is null, addView is called on null and throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the same way on a detached or a just-attached root, so a missing id fails
    // identically in both modes. In attach mode, though, the root has already been added to parent
    // when the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts any view whose tree matches fragment_diagnostic, including one inflated elsewhere.
   * Each lookup goes through findViewById, which searches the root and all its descendants.
   */
  @NonNull
  public static FragmentDiagnosticBinding bind(@NonNull View rootView) {
    // Holds the resource id of the lookup in progress, so after a break it names the first view
    // that was absent.
    int id;
    // The labeled block lets every null check jump straight to the error path below it. Reaching
    // the return inside the block means all lookups succeeded, and that return exits the method.
    missingId: {
      // id is set before the lookup rather than after, which is what makes the error report name
      // the failing view. If it were moved below findViewById, a null result would report the
      // previous view's id instead.
      id = R.id.activate_ds_override;
      SwitchCompat activateDsOverride = rootView.findViewById(R.id.activate_ds_override);
      // Lookups run in a fixed order and stop at the first null, so when several ids are absent
      // only the earliest in the sequence is reported. For example, if both ds_url and upstream
      // are missing, the message names ds_url.
      if (activateDsOverride == null) {
        break missingId;
      }

      id = R.id.admin_mode_button;
      SwitchCompat adminModeButton = rootView.findViewById(R.id.admin_mode_button);
      if (adminModeButton == null) {
        break missingId;
      }

      id = R.id.app_branch;
      TextView appBranch = rootView.findViewById(R.id.app_branch);
      if (appBranch == null) {
        break missingId;
      }

      id = R.id.app_branding;
      TextView appBranding = rootView.findViewById(R.id.app_branding);
      if (appBranding == null) {
        break missingId;
      }

      id = R.id.app_branding_label;
      TextView appBrandingLabel = rootView.findViewById(R.id.app_branding_label);
      if (appBrandingLabel == null) {
        break missingId;
      }

      id = R.id.app_build_date;
      TextView appBuildDate = rootView.findViewById(R.id.app_build_date);
      if (appBuildDate == null) {
        break missingId;
      }

      id = R.id.app_commit;
      TextView appCommit = rootView.findViewById(R.id.app_commit);
      if (appCommit == null) {
        break missingId;
      }

      // A container lookup fails exactly like a leaf lookup. Its absence is reported even if the
      // views listed after it exist elsewhere in the tree.
      id = R.id.app_container;
      LinearLayout appContainer = rootView.findViewById(R.id.app_container);
      if (appContainer == null) {
        break missingId;
      }

      id = R.id.app_identifier;
      TextView appIdentifier = rootView.findViewById(R.id.app_identifier);
      if (appIdentifier == null) {
        break missingId;
      }

      id = R.id.app_identifier_label;
      TextView appIdentifierLabel = rootView.findViewById(R.id.app_identifier_label);
      if (appIdentifierLabel == null) {
        break missingId;
      }

      id = R.id.app_label;
      TextView appLabel = rootView.findViewById(R.id.app_label);
      if (appLabel == null) {
        break missingId;
      }

      id = R.id.app_lock_switch;
      SwitchCompat appLockSwitch = rootView.findViewById(R.id.app_lock_switch);
      if (appLockSwitch == null) {
        break missingId;
      }

      id = R.id.app_logs_switch;
      SwitchCompat appLogsSwitch = rootView.findViewById(R.id.app_logs_switch);
      if (appLogsSwitch == null) {
        break missingId;
      }

      id = R.id.app_version;
      TextView appVersion = rootView.findViewById(R.id.app_version);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.appbranch_label;
      TextView appbranchLabel = rootView.findViewById(R.id.appbranch_label);
      if (appbranchLabel == null) {
        break missingId;
      }

      id = R.id.appcommit_label;
      TextView appcommitLabel = rootView.findViewById(R.id.appcommit_label);
      if (appcommitLabel == null) {
        break missingId;
      }

      id = R.id.appversion_label;
      TextView appversionLabel = rootView.findViewById(R.id.appversion_label);
      if (appversionLabel == null) {
        break missingId;
      }

      id = R.id.build_date_label;
      TextView buildDateLabel = rootView.findViewById(R.id.build_date_label);
      if (buildDateLabel == null) {
        break missingId;
      }

      id = R.id.console_container;
      LinearLayout consoleContainer = rootView.findViewById(R.id.console_container);
      if (consoleContainer == null) {
        break missingId;
      }

      id = R.id.crash_to_find_user;
      TextView crashToFindUser = rootView.findViewById(R.id.crash_to_find_user);
      if (crashToFindUser == null) {
        break missingId;
      }

      id = R.id.database_label;
      TextView databaseLabel = rootView.findViewById(R.id.database_label);
      if (databaseLabel == null) {
        break missingId;
      }

      id = R.id.db_logs_switch;
      SwitchCompat dbLogsSwitch = rootView.findViewById(R.id.db_logs_switch);
      if (dbLogsSwitch == null) {
        break missingId;
      }

      id = R.id.dbversion;
      TextView dbversion = rootView.findViewById(R.id.dbversion);
      if (dbversion == null) {
        break missingId;
      }

      id = R.id.dbversion_label;
      TextView dbversionLabel = rootView.findViewById(R.id.dbversion_label);
      if (dbversionLabel == null) {
        break missingId;
      }

      id = R.id.debug_in_production;
      SwitchCompat debugInProduction = rootView.findViewById(R.id.debug_in_production);
      if (debugInProduction == null) {
        break missingId;
      }

      id = R.id.device_status;
      TextView deviceStatus = rootView.findViewById(R.id.device_status);
      if (deviceStatus == null) {
        break missingId;
      }

      // No findViewById here: the root itself is cast. If the root is not a ScrollView,
      // ClassCastException is thrown at this point, after the earlier lookups have succeeded, and
      // the missing-id message is never reached.
      ScrollView diagnosticScroller = (ScrollView) rootView;

      id = R.id.ds_container;
      LinearLayout dsContainer = rootView.findViewById(R.id.ds_container);
      if (dsContainer == null) {
        break missingId;
      }

      id = R.id.ds_label;
      TextView dsLabel = rootView.findViewById(R.id.ds_label);
      if (dsLabel == null) {
        break missingId;
      }

      id = R.id.ds_url;
      TextView dsUrl = rootView.findViewById(R.id.ds_url);
      if (dsUrl == null) {
        break missingId;
      }

      id = R.id.ds_url_label;
      TextView dsUrlLabel = rootView.findViewById(R.id.ds_url_label);
      if (dsUrlLabel == null) {
        break missingId;
      }

      id = R.id.events_list;
      TextView eventsList = rootView.findViewById(R.id.events_list);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.events_list_container;
      LinearLayout eventsListContainer = rootView.findViewById(R.id.events_list_container);
      if (eventsListContainer == null) {
        break missingId;
      }

      id = R.id.events_list_label;
      TextView eventsListLabel = rootView.findViewById(R.id.events_list_label);
      if (eventsListLabel == null) {
        break missingId;
      }

      id = R.id.flushreplications;
      TextView flushreplications = rootView.findViewById(R.id.flushreplications);
      if (flushreplications == null) {
        break missingId;
      }

      id = R.id.flushwebviews;
      TextView flushwebviews = rootView.findViewById(R.id.flushwebviews);
      if (flushwebviews == null) {
        break missingId;
      }

      id = R.id.globaldownstream;
      TextView globaldownstream = rootView.findViewById(R.id.globaldownstream);
      if (globaldownstream == null) {
        break missingId;
      }

      id = R.id.globaldownstream_label;
      TextView globaldownstreamLabel = rootView.findViewById(R.id.globaldownstream_label);
      if (globaldownstreamLabel == null) {
        break missingId;
      }

      id = R.id.http_server_btn;
      SwitchCompat httpServerBtn = rootView.findViewById(R.id.http_server_btn);
      if (httpServerBtn == null) {
        break missingId;
      }

      id = R.id.http_server_label;
      TextView httpServerLabel = rootView.findViewById(R.id.http_server_label);
      if (httpServerLabel == null) {
        break missingId;
      }

      id = R.id.http_server_url;
      TextView httpServerUrl = rootView.findViewById(R.id.http_server_url);
      if (httpServerUrl == null) {
        break missingId;
      }

      id = R.id.http_server_url_label;
      TextView httpServerUrlLabel = rootView.findViewById(R.id.http_server_url_label);
      if (httpServerUrlLabel == null) {
        break missingId;
      }

      id = R.id.logs_label;
      TextView logsLabel = rootView.findViewById(R.id.logs_label);
      if (logsLabel == null) {
        break missingId;
      }

      id = R.id.node_container;
      LinearLayout nodeContainer = rootView.findViewById(R.id.node_container);
      if (nodeContainer == null) {
        break missingId;
      }

      id = R.id.node_label;
      TextView nodeLabel = rootView.findViewById(R.id.node_label);
      if (nodeLabel == null) {
        break missingId;
      }

      id = R.id.nodeurl;
      TextView nodeurl = rootView.findViewById(R.id.nodeurl);
      if (nodeurl == null) {
        break missingId;
      }

      id = R.id.nodeurl_label;
      TextView nodeurlLabel = rootView.findViewById(R.id.nodeurl_label);
      if (nodeurlLabel == null) {
        break missingId;
      }

      id = R.id.nodeversion;
      TextView nodeversion = rootView.findViewById(R.id.nodeversion);
      if (nodeversion == null) {
        break missingId;
      }

      id = R.id.nodeversion_label;
      TextView nodeversionLabel = rootView.findViewById(R.id.nodeversion_label);
      if (nodeversionLabel == null) {
        break missingId;
      }

      id = R.id.notice_container;
      LinearLayout noticeContainer = rootView.findViewById(R.id.notice_container);
      if (noticeContainer == null) {
        break missingId;
      }

      id = R.id.notice_label;
      TextView noticeLabel = rootView.findViewById(R.id.notice_label);
      if (noticeLabel == null) {
        break missingId;
      }

      // If the layout id notices_list names some other view type, the typed assignment throws
      // ClassCastException here rather than breaking to the missing-id report.
      id = R.id.notices_list;
      ListView noticesList = rootView.findViewById(R.id.notices_list);
      if (noticesList == null) {
        break missingId;
      }

      id = R.id.on_demand;
      TextView onDemand = rootView.findViewById(R.id.on_demand);
      if (onDemand == null) {
        break missingId;
      }

      id = R.id.on_demand_label;
      TextView onDemandLabel = rootView.findViewById(R.id.on_demand_label);
      if (onDemandLabel == null) {
        break missingId;
      }

      id = R.id.open_settings;
      TextView openSettings = rootView.findViewById(R.id.open_settings);
      if (openSettings == null) {
        break missingId;
      }

      id = R.id.personaldownstream;
      TextView personaldownstream = rootView.findViewById(R.id.personaldownstream);
      if (personaldownstream == null) {
        break missingId;
      }

      id = R.id.personaldownstream_label;
      TextView personaldownstreamLabel = rootView.findViewById(R.id.personaldownstream_label);
      if (personaldownstreamLabel == null) {
        break missingId;
      }

      id = R.id.reload_latest_dev_app;
      // The same rule applies to the only ImageButton: a wrongly typed entry fails with
      // ClassCastException at this assignment, not with the missing-view message.
      ImageButton reloadLatestDevApp = rootView.findViewById(R.id.reload_latest_dev_app);
      if (reloadLatestDevApp == null) {
        break missingId;
      }

      id = R.id.reload_notices;
      TextView reloadNotices = rootView.findViewById(R.id.reload_notices);
      if (reloadNotices == null) {
        break missingId;
      }

      id = R.id.replication_container;
      LinearLayout replicationContainer = rootView.findViewById(R.id.replication_container);
      if (replicationContainer == null) {
        break missingId;
      }

      id = R.id.replication_interval;
      TextView replicationInterval = rootView.findViewById(R.id.replication_interval);
      if (replicationInterval == null) {
        break missingId;
      }

      id = R.id.replication_interval_label;
      TextView replicationIntervalLabel = rootView.findViewById(R.id.replication_interval_label);
      if (replicationIntervalLabel == null) {
        break missingId;
      }

      id = R.id.replication_text;
      TextView replicationText = rootView.findViewById(R.id.replication_text);
      if (replicationText == null) {
        break missingId;
      }

      id = R.id.replication_type;
      TextView replicationType = rootView.findViewById(R.id.replication_type);
      if (replicationType == null) {
        break missingId;
      }

      id = R.id.replication_type_label;
      TextView replicationTypeLabel = rootView.findViewById(R.id.replication_type_label);
      if (replicationTypeLabel == null) {
        break missingId;
      }

      id = R.id.service_container;
      LinearLayout serviceContainer = rootView.findViewById(R.id.service_container);
      if (serviceContainer == null) {
        break missingId;
      }

      id = R.id.service_label;
      TextView serviceLabel = rootView.findViewById(R.id.service_label);
      if (serviceLabel == null) {
        break missingId;
      }

      id = R.id.show_scan_button;
      SwitchCompat showScanButton = rootView.findViewById(R.id.show_scan_button);
      if (showScanButton == null) {
        break missingId;
      }

      id = R.id.sync_stream;
      TextView syncStream = rootView.findViewById(R.id.sync_stream);
      if (syncStream == null) {
        break missingId;
      }

      id = R.id.sync_stream_label;
      TextView syncStreamLabel = rootView.findViewById(R.id.sync_stream_label);
      if (syncStreamLabel == null) {
        break missingId;
      }

      id = R.id.tgv_global;
      TextView tgvGlobal = rootView.findViewById(R.id.tgv_global);
      if (tgvGlobal == null) {
        break missingId;
      }

      id = R.id.upstream;
      TextView upstream = rootView.findViewById(R.id.upstream);
      if (upstream == null) {
        break missingId;
      }

      // Last lookup in the sequence. Only when it succeeds does control fall through to the
      // constructor call.
      id = R.id.upstream_label;
      TextView upstreamLabel = rootView.findViewById(R.id.upstream_label);
      if (upstreamLabel == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. This root cast repeats the one made
      // for diagnosticScroller, so it cannot fail by this point.
      return new FragmentDiagnosticBinding((ScrollView) rootView, activateDsOverride,
          adminModeButton, appBranch, appBranding, appBrandingLabel, appBuildDate, appCommit,
          appContainer, appIdentifier, appIdentifierLabel, appLabel, appLockSwitch, appLogsSwitch,
          appVersion, appbranchLabel, appcommitLabel, appversionLabel, buildDateLabel,
          consoleContainer, crashToFindUser, databaseLabel, dbLogsSwitch, dbversion, dbversionLabel,
          debugInProduction, deviceStatus, diagnosticScroller, dsContainer, dsLabel, dsUrl,
          dsUrlLabel, eventsList, eventsListContainer, eventsListLabel, flushreplications,
          flushwebviews, globaldownstream, globaldownstreamLabel, httpServerBtn, httpServerLabel,
          httpServerUrl, httpServerUrlLabel, logsLabel, nodeContainer, nodeLabel, nodeurl,
          nodeurlLabel, nodeversion, nodeversionLabel, noticeContainer, noticeLabel, noticesList,
          onDemand, onDemandLabel, openSettings, personaldownstream, personaldownstreamLabel,
          reloadLatestDevApp, reloadNotices, replicationContainer, replicationInterval,
          replicationIntervalLabel, replicationText, replicationType, replicationTypeLabel,
          serviceContainer, serviceLabel, showScanButton, syncStream, syncStreamLabel, tgvGlobal,
          upstream, upstreamLabel);
    }
    // Reached only through a break. getResourceName turns the stored int id into its full
    // package:type/entry name; for example, a missing ds_url yields com.prirero.android:id/ds_url.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that full resource name, so no
    // binding with a null field is ever handed to callers that rely on the @NonNull fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
