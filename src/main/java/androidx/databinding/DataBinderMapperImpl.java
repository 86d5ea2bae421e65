/*
 * The app-wide mapper that DataBindingUtil creates by name. It merges this app's own mapper, which
 * in turn brings in the mappers of the modules it depends on.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ixsaria.main.DataBinderMapperImpl());
  }
}
