/*
 * Creates an activity-level component from an ActivityModule, once per activity.
 */
package unnamed;

public interface ApplicationComponent {
    ActivityComponentInterface createActivityComponent(ActivityModule activityModule);
}
