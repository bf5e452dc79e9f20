/*
 * Script verb that loads a JavaSnippet class named in the script, creates an instance and runs the
 * task it returns. The constructor captures the class name and the name/value parameters from the
 * schema node. Execute rejects an empty name and hands over to executeJavaSnippet, which loads and
 * checks the class, builds a binding map of engine objects plus those parameters, and calls the
 * task on the calling thread. Load failures, a class that is not a JavaSnippet, and exceptions
 * from the task each become a failed result with a message; otherwise the result is a plain
 * success.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.snippets;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.SnippetJavaSnippetType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.Map;
import java.util.concurrent.Callable;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;

public class VerbSnippetJavaSnippet extends EgmTigerScriptVerb
{
    private final String className;

    private final Map<String, String> parameters;

    @ClassUtil.NewInstanceConstructor
    public VerbSnippetJavaSnippet(final Class<?> schemaRoot, final SnippetJavaSnippetType node)
    {
        super(schemaRoot, node);
        // A missing classname attribute becomes an empty string, so later checks need only isEmpty
        // and never see null.
        this.className = node.getClassname() == null ? "" : node.getClassname();
        this.parameters = toParameters(node);
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context)
    {
        context.debugf("Execute Java Snippet");
        context.debugf("    Classname            : %s", this.className);

        if (this.className.isEmpty()) {
            return new VerbExecuteResult(this,  true,
                    "You must supply one of the attributes classname.");
        }

        return executeJavaSnippet(context);
    }

    @Override
    public String toString()
    {
        return this.getClass().getSimpleName() +
                "( #" + this.getLineNumber() +
                ", classname=" + this.className +
                ", parameters=" + this.parameters.size() + " parameters )";
    }

    VerbExecuteResult executeJavaSnippet(final TigerEngineContext context) {
        context.infof("Execute Java Snippet");
        context.infof("    Class Name: [%s]", this.className);
        context.infof("    Parameters: [%s]", this.parameters);
        // Repeats the empty-name check so this package-visible method also rejects an empty name
        // when reached without going through execute.
        if (this.className.isEmpty()) {
            return new VerbExecuteResult(this, true, "The classname is required.");
        }

        JavaSnippet snippet;

        try {
            Class<?> clazz = ClassUtil.forName(this.className);
            context.infof("    Class     : [%s]", clazz);

            if (!ClassUtil.isInstanceOf(clazz, JavaSnippet.class)) {
                context.errorf("The class [%s] must implement %s", this.className, JavaSnippet.class);
                return new VerbExecuteResult(this, true,
                        TextUtil.format("The class [%s] must implement %s", this.className, JavaSnippet.class));
            }

            @SuppressWarnings("unchecked") Class<JavaSnippet> grooveySnippetClass = (Class<JavaSnippet>) clazz;
            snippet = ClassUtil.newInstance(grooveySnippetClass);
        }
        catch (Exception e) {
            context.errorf(e, "Failed to load class [%s]", this.className);
            return new VerbExecuteResult(this, true, TextUtil.format("Failed to load class [%s]", this.className));
        }

        context.infof("    Snippet   : %s", snippet);

        Map<String, Object> binding = CollectionUtil.newMap("", String.class);
        binding.put("config", context.getConfig());
        binding.put("context", context);
        binding.put("egm", context.getConfig().getEGM());
        binding.put("environment", SystemUtil.getEnvironmentVariables());
        // The context is bound a second time under logger, and snippets log through it, as
        // PlayPaytableGameSnippet does with infof and debugf.
        binding.put("logger", context);
        binding.put("properties", PropertiesUtil.getPropertiesSorted());

        // Script parameters go in last, so one sharing a key with a built-in entry such as egm
        // replaces it; every parameter value is a String.
        binding.putAll(this.parameters);

        try {
            Callable<Object> callable = snippet.execute(binding);
            Object result = callable.call();
            context.infof("    Result    : %s", result);
        }
        catch (Exception e) {
            // The task's exception message becomes the failure message; unlike the class-loading
            // failure above, nothing is logged here.
            return new VerbExecuteResult(this, true, e.getMessage());
        }

        return new VerbExecuteResult(this);
    }

    private Map<String, String> toParameters(final SnippetJavaSnippetType node) {
        // Duplicate parameter names keep the last value, since each put replaces the earlier one.
        Map<String, String> result = CollectionUtil.newMap("parameters", String.class);
        if (node.getParameters() != null) {
            node.getParameters().getParameter().forEach(param -> result.put(param.getName(), param.getValue()));
        }

        return result;
    }
}
