/*
 * Merges the app's generated mapper into the lookup that data binding uses, so the app's layouts
 * and their bindings resolve.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil creates when its class loads: it merges the app's mapper, which in
 * turn brings in the adapters library's mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.synelia.bangbang.DataBinderMapperImpl());
  }
}
