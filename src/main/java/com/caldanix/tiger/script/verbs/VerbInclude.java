package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.IncludeType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;

import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;

/**
 * The Tiger Verb which includes another Tiger Script file and executes it.
 * 
 */
public class VerbInclude extends TigerScriptVerb implements TigerScriptVerb.LongRunningTigerVerb
{
	/** File to include. */
	private final String filename;

	/** Resource to include. */
	private final String resource;

	/** URI to include. */
	private final String uri;

	/** Verbs to include. */
	private Collection< ? extends TigerScriptVerb> verbs;

	/**
	 * Constructor to build VerbInclude instances for the Tiger Script Schema. Supports Java reflection.
	 * 
	 * @param schemaRoot Tiger Script schema class
	 * @param node JAXB node
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbInclude(final Class< ? > schemaRoot, final IncludeType node)
	{
		super(schemaRoot, node);

		this.filename = node.getFilename();
		this.uri = node.getUri();
		this.resource = node.getResource();

		// Only one source is used. The order is filename, then resource, then uri, so any extra
		// attributes are ignored.
		if ((this.filename == null) && (this.uri == null) && (this.resource == null))
		{
			throw new IllegalArgumentException("One of the attributes [filename, uri, resource] is required for the include verb.");
		}
	}

	/**
	 * Executes the Verb.
	 * <ol>
	 * <li>If not done already;
	 * <ol>
	 * <li>parse the content from the include.</li>
	 * <li>cleanup the stream.</li>
	 * </ol>
	 * </li>
	 * <li>Execute the Verbs.</li>
	 * </ol>
	 * 
	 * @param context Tiger engine context
	 * @return Verb execution result
	 * @see com.caldanix.tiger.script.verbs.TigerScriptVerb#execute(com.caldanix.tiger.engine.TigerEngineContextSkeleton)
	 */
	@Override
	public VerbExecuteResult execute(final TigerEngineContextSkeleton context)
	{
		// The parsed verbs are cached after the first run, so later runs reuse them without
		// reopening the source. A failed open or parse also caches an empty list, so the error is
		// reported only once and later runs execute nothing.
		if (this.verbs == null)
		{
			// Find the appropriate stream to parse. Closing streams exception safe.
			InputStream is = null;
			String fName = "";

			if (this.filename != null)
			{
				try
				{
					is = new FileInputStream(this.filename);
				}
				catch (Exception e)
				{
					// An empty list is cached before returning, so the next execute skips loading
					// and runs no verbs instead of retrying.
					this.verbs = new ArrayList<>();
					// The stream is still null here, because the constructor threw before
					// assigning it.
					FileUtil.close(is);

					return new VerbExecuteResult(this, true, "Unable to open Tiger script file - " + this.filename + " [" + e.getMessage()
							+ "]");
				}

				// The name is set only after the open succeeds; the parser uses it as the script's
				// file name.
				fName = this.filename;
			}
			else if (this.resource != null)
			{
				try
				{
					// The resource is resolved to a real file on the class path, and its absolute
					// path becomes the name passed to the parser.
					File f = ClassPathUtil.findFileOnClassPath(this.resource);

					is = new FileInputStream(f);
					fName = f.getAbsolutePath();
				}
				catch (Exception e)
				{
					this.verbs = new ArrayList<>();
					FileUtil.close(is);

					return new VerbExecuteResult(this, true, "Unable to open Tiger script resoure - " + this.resource + " [" + e.getMessage()
							+ "]");
				}
			}
			else
			{
				// This branch runs only when uri is the one non-null attribute. A malformed URI or
				// an unsupported scheme lands in the catch below.
				try
				{
					is = (new URI(this.uri)).toURL().openStream();
					fName = this.uri;
				}
				catch (Exception e)
				{
					this.verbs = new ArrayList<>();
					FileUtil.close(is);

					return new VerbExecuteResult(this, true, "Unable to open Tiger script URI - " + this.uri + " [" + e.getMessage() + "]");
				}
			}

			// Parse the Tiger Script file from the stream. Cleanup the stream. Exception safe.
			try
			{
				// Any exception from parsing is turned into a failed result rather than being
				// thrown. The finally block closes the stream on both paths.
				this.verbs = context.parsefile(is, fName);
			}
			catch (Exception e)
			{
				this.verbs = new ArrayList<>();

				return new VerbExecuteResult(this, true, "Unable to parse Tiger script [" + e.getMessage() + "]");
			}
			finally
			{
				FileUtil.close(is);
			}
		}

		// This runs the cached verbs, which may be an empty list left by an earlier failure.
		return execute(context, this.verbs);
	}

	/**
	 * Returns the filename containing the Tiger Script to be included.
	 * 
	 * @return filename containing the Tiger Script to be included
	 */
	public final String getFilename()
	{
		return this.filename;
	}

	/**
	 * Returns the resourcename containing the Tiger Script to be included.
	 * 
	 * @return resourcename containing the Tiger Script to be included
	 */
	public final String getResource()
	{
		return this.resource;
	}

	/**
	 * Returns the URI (URL) containing the Tiger Script to be included.
	 * 
	 * @return URI (URL) containing the Tiger Script to be included
	 */
	public final String getUri()
	{
		return this.uri;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldanix.tiger.script.verbs.TigerScriptVerb#toString()
	 */
	@Override
	public String toString()
	{
		// Only the filename is printed, so an include by resource or uri shows filename=null.
		return "VerbInclude( " + super.toString() + ", filename=" + this.filename + " )";
	}
}
