/*
 * Supplies Rhino's CommonJS require with module sources taken from the event's JsSources, keyed by
 * module id. Both lookup forms funnel into load. load stamps each source with the current scripts
 * revision as its validator. When Rhino asks again with a validator equal to the current revision,
 * it is told the module is unchanged.
 */
package com.prirero.android.appscripts.rhino;

import com.prirero.android.models.JsSources;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.commonjs.module.provider.ModuleSource;
import org.mozilla.javascript.commonjs.module.provider.ModuleSourceProvider;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Serves require() the event's script sources; a module is reloaded once the scripts' revision
 * changes.
 */
public class AppScriptsModuleProvider implements ModuleSourceProvider {

  private static final URI BASE = URI.create("/");
  private final JsSources appScripts;

  public AppScriptsModuleProvider(JsSources appScripts) {
    this.appScripts = appScripts;
  }

  @Override
  public ModuleSource loadSource(String moduleId, Scriptable paths, Object validator) throws URISyntaxException {
    return load(moduleId, validator);
  }

  @Override
  public ModuleSource loadSource(URI uri, URI baseUri, Object validator) throws URISyntaxException {
    String path = uri.getPath();
    // One leading slash is stripped, so "/lib/util" is looked up as "lib/util", the same id the
    // module-id form receives.
    return load(path.startsWith("/") ? path.substring(1) : path, validator);
  }

  private ModuleSource load(String moduleId, Object validator) throws URISyntaxException {
    String revision = appScripts.getCurrentRevision();
    // A single revision covers all modules, so any revision change makes every module load again.
    if (revision.equals(validator)) {
      return NOT_MODIFIED;
    }
    String source;
    try {
      source = appScripts.getJsSourceForRequire(moduleId);
    } catch (IOException missing) {
      // Returning null tells Rhino that this provider has no such module.
      return null;
    }
    // The module's URI is rebuilt as "/" plus the id, with base "/". The revision is stored as the
    // validator for the next check.
    return new ModuleSource(new StringReader(source), null, new URI(null, null, "/" + moduleId, null), BASE, revision);
  }
}
