/*
 * Base for holders that look up child views by id within a fixed parent, throwing
 * NullPointerException when an id is missing.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

public abstract class BaseViewHolder {
  public final ViewGroup parent;
  protected BaseViewHolder(ViewGroup parent) { this.parent = parent; }
  protected View findView(int resId) {
    return Objects.requireNonNull(parent.findViewById(resId), "View is null");
  }
}
