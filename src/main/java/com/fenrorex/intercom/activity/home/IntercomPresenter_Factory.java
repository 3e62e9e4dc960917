/*
 * Creates presenters for the activity's component. get builds a new IntercomPresenter from a
 * freshly provided model and view, then runs the members injector on it to set mContext. Because
 * fields are injected after construction, mContext is still null while the constructor runs.
 */
package com.fenrorex.intercom.activity.home;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class IntercomPresenter_Factory implements Factory<IntercomPresenter> {
  private final MembersInjector<IntercomPresenter> intercomPresenterMembersInjector;
  private final Provider<IntercomContract.IIntercomModel> modelProvider;
  private final Provider<IntercomContract.IIntercomView> viewProvider;

  public IntercomPresenter_Factory(
      MembersInjector<IntercomPresenter> intercomPresenterMembersInjector,
      Provider<IntercomContract.IIntercomModel> modelProvider,
      Provider<IntercomContract.IIntercomView> viewProvider) {
    this.intercomPresenterMembersInjector = intercomPresenterMembersInjector;
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public IntercomPresenter get() {
    // MembersInjectors.injectMembers applies the injector and returns the same instance.
    return MembersInjectors.injectMembers(
        intercomPresenterMembersInjector,
        new IntercomPresenter(modelProvider.get(), viewProvider.get()));
  }

  /**
   * Static equivalent of the constructor.
   */
  public static Factory<IntercomPresenter> create(
      MembersInjector<IntercomPresenter> intercomPresenterMembersInjector,
      Provider<IntercomContract.IIntercomModel> modelProvider,
      Provider<IntercomContract.IIntercomView> viewProvider) {
    return new IntercomPresenter_Factory(
        intercomPresenterMembersInjector, modelProvider, viewProvider);
  }
}
