package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class annotation that is kept in source only.
 */
@KotlinTarget(allowedTargets = AnnotationTarget.CLASS)
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
@KotlinRetention(AnnotationRetention.SOURCE)
@MustBeDocumented
@SinceKotlin(version = "1.5")
public @interface SourceOnlyMarker {}
