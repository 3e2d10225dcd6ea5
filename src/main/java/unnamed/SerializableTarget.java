/*
 * Describes a callable target by receiver, class, method name, signature and a static flag, all of
 * them serializable. resolve() returns the object itself, and createAdapter chooses the owner type
 * from isStatic.
 */
package unnamed;

import java.io.Serializable;

public abstract class SerializableTarget implements CallableHandle, Serializable {
  /**
   * Transient, so it is not written by serialization and is null after deserialization until it is
   * set again.
   */
  public transient CallableHandle resolved;
  public final Object receiver;
  public final Class targetClass;
  public final String methodName;
  public final String signature;
  public final boolean isStatic;

  public SerializableTarget(Object receiver, Class targetClass, String methodName, String signature, boolean isStatic) {
    this.receiver = receiver;
    this.targetClass = targetClass;
    this.methodName = methodName;
    this.signature = signature;
    this.isStatic = isStatic;
  }

  /**
   * The factory call only dereferences ReflectionSupport.factory, which throws
   * NullPointerException when it is null. The result is always this object.
   */
  public CallableHandle resolve() {
    ReflectionSupport.factory.getClass();
    return this;
  }

  /**
   * Static targets get a PackageOwner and others a ClassOwner, both built for targetClass.
   */
  public final DeclarationOwner createAdapter() {
    if (isStatic) {
      ReflectionSupport.factory.getClass();
      return new PackageOwner(this.targetClass);
    }
    ReflectionSupport.factory.getClass();
    return new ClassOwner(this.targetClass);
  }
}
