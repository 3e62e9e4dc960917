/*
 * Builds the create-intercom presenter: get constructs it from the current model and view, then
 * runs the members injector so its context field is set before the instance is returned.
 */
package com.fenrorex.intercom.activity.create;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PresenterFactory implements Factory<CreateIcmPresenterImpl> {
  private final MembersInjector<CreateIcmPresenterImpl> membersInjector;

  private final Provider<ICreateChannelModel> modelProvider;

  private final Provider<ICreateIntercomView> viewProvider;

  public PresenterFactory(
      MembersInjector<CreateIcmPresenterImpl> createIcmPresenterMembersInjector,
      Provider<ICreateChannelModel> modelProvider,
      Provider<ICreateIntercomView> viewProvider) {
    this.membersInjector = createIcmPresenterMembersInjector;
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public CreateIcmPresenterImpl get() {
    // The model and view are fetched first as constructor arguments, so field injection runs on a
    // complete object and the returned presenter always has its context.
    return MembersInjectors.injectMembers(
        membersInjector, new CreateIcmPresenterImpl(modelProvider.get(), viewProvider.get()));
  }

  public static Factory<CreateIcmPresenterImpl> create(
      MembersInjector<CreateIcmPresenterImpl> createIcmPresenterMembersInjector,
      Provider<ICreateChannelModel> modelProvider,
      Provider<ICreateIntercomView> viewProvider) {
    return new PresenterFactory(createIcmPresenterMembersInjector, modelProvider, viewProvider);
  }
}
