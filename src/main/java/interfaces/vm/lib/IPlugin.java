/*
 * Contract for plugins loaded into a VM: a plugin reports its description, author, version,
 * namespace and tags, looks up reflective Methods by name and runs one through apply with the
 * system, VM and argument list; doInitialize and doFinalize bracket its use.
 */
package interfaces.vm.lib;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;

import java.lang.reflect.Method;
import java.util.List;

/**
 * IPlugin
 *
 * Interface for constructing custom plugins that can be loaded into the VM.
 */
public interface IPlugin {

    public static final String NAMESPACE_SEPARATOR = "::";

    String getDescription();

    String getAuthor();

    String getVersionString();

    String getNamespaceName();

    String[] getTagsNames();

    Method getMethod(String name);

    boolean isShareable();

    Object apply(Method method, ISystem system, IVM vm, List<Object> args) throws Throwable;

    public void doInitialize(ISystem system) throws Exception;

    public void doFinalize() throws Exception;

}
