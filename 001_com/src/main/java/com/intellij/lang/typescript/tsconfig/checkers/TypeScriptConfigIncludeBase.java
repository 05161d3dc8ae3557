/*
 * Decides which files a tsconfig-style configuration covers, leaving the per-file decision to a
 * subclass's accept method. The constructor copies settings from the config: config directory,
 * rootDirs, types, typeRoots, the exclude globs compiled into one regex, and the resolver's
 * extensions. getRootFiles has the resolver walk every file in a project-wide scope that is
 * narrowed by accept, and collects the result. isIncludeTypesFile and isExcludedFile are helpers
 * for that decision; the type directories they use are resolved lazily on first use. equals and
 * hashCode compare the copied settings.
 */
package com.intellij.lang.typescript.tsconfig.checkers;

import com.google.common.collect.ImmutableSet;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileImportsResolver;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileInclude;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.CommonProcessors;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TypeScriptConfigIncludeBase implements TypeScriptFileInclude
{

	@NotNull
	private final Collection<String> myExcludePatterns;
	@NotNull
	private final TypeScriptFileImportsResolver myResolver;
	@NotNull
	private final String[] myExtensions;
	@Nullable
	protected final Pattern myExcludePattern;
	@NotNull
	protected final VirtualFile myConfigDirectory;
	@NotNull
	protected final Collection<VirtualFile> myTypeRoots;
	@NotNull
	protected final Collection<String> myTypes;
	@NotNull
	protected final Collection<VirtualFile> myRootDirs;
	@NotNull
	private final NotNullLazyValue<Collection<VirtualFile>> myTypesDirectories = new NotNullLazyValue<Collection<VirtualFile>>()
	{
		@Override
		@NotNull
		protected Collection<VirtualFile> compute()
		{
			if(myTypes.isEmpty() || myTypeRoots.isEmpty())
			{
				return ContainerUtil.emptyList();
			}

			List<VirtualFile> typesDirectories = ContainerUtil.newArrayList();
			for(VirtualFile virtualFile : myTypeRoots)
			{
				for(String type : myTypes)
				{
					VirtualFile child = virtualFile.findChild(type);
					if(child != null && child.isDirectory())
					{
						typesDirectories.add(child);
					}
				}
			}
			return typesDirectories;
		}
	};

	public boolean isFromFilesList(@NotNull VirtualFile file)
	{
		return false;
	}

	protected static boolean checkPattern(@NotNull final String path, @NotNull final Pattern pattern)
	{
		// Uses find rather than matches, so an unanchored pattern hits anywhere in the path.
		final Matcher m = pattern.matcher(path);
		return (m.find());
	}

	@Nullable
	protected static Pattern createPattern(@Nullable String pattern, VirtualFile configDir)
	{
		if(pattern == null)
		{
			return null;
		}

		// Case sensitivity follows the file system of the config directory.
		return Pattern.compile(pattern, isCaseSensitive(configDir) ? 0 : Pattern.CASE_INSENSITIVE);
	}

	private static boolean isCaseSensitive(VirtualFile configDir)
	{
		VirtualFileSystem fs = configDir.getFileSystem();
		return fs.isCaseSensitive();
	}

	public TypeScriptConfigIncludeBase(@NotNull final TypeScriptConfig config)
	{
		myConfigDirectory = config.getConfigDirectory();
		myRootDirs = config.getRootDirsFiles();

		// If "types" is set explicitly but lists nothing, typeRoots is cleared. The empty-types
		// branch of isIncludeTypesFile then matches no file. Without that, every file under the
		// type roots would count.
		final boolean hasTypes = config.getRawCompilerOption("types") != null;
		myTypes = config.getTypes();
		myTypeRoots = hasTypes && myTypes.isEmpty() ? Collections.emptyList() : config.getTypeRoots();

		myExcludePatterns = config.getExcludePatterns();
		myExcludePattern = getExcludePattern(myConfigDirectory, myExcludePatterns);

		myResolver = config.getImportResolver();
		myExtensions = myResolver.getExtensionsWithDot();
	}

	@Override
	@NotNull
	public final Set<VirtualFile> getRootFiles(@NotNull Project project)
	{
		// The copy is immutable, and a file collected twice appears once.
		return ImmutableSet.copyOf(getOwnRootFiles(project));
	}

	@NotNull
	protected final Collection<VirtualFile> getOwnRootFiles(@NotNull final Project project)
	{
		return getFilesForScope(getScope(project));
	}

	@NotNull
	private GlobalSearchScope getScope(@NotNull final Project project)
	{
		// The parent all-scope is checked first, so accept only sees files already in the
		// project's full scope.
		return new DelegatingGlobalSearchScope(GlobalSearchScope.allScope(project))
		{
			@Override
			public boolean contains(@NotNull VirtualFile file)
			{
				if(!super.contains(file))
				{
					return false;
				}

				return accept(file);
			}
		};
	}

	@Nullable
	private static Pattern getExcludePattern(@NotNull VirtualFile configDir, @Nullable final Collection<String> excludePatterns)
	{
		// A null exclude list gives a null pattern, and isExcludedFile then returns false for
		// every file.
		final String wildcard = excludePatterns == null ? null : TypeScriptConfigUtil.getRegularExpressionForGlobPattern(excludePatterns, configDir, TypeScriptConfigUtil.WildCardType.EXCLUDE);
		return wildcard == null ? null : createPattern(wildcard, configDir);
	}

	public final boolean isIncludeTypesFile(@NotNull VirtualFile file)
	{
		// With no named types, any file strictly below any type root counts. With named types,
		// only files below the matching type directories count. A root directory itself never
		// matches, because isAncestor is called in strict mode.
		boolean isEmptyTypes = myTypes.isEmpty();
		if(isEmptyTypes)
		{
			for(VirtualFile virtualFile : myTypeRoots)
			{
				if(VfsUtilCore.isAncestor(virtualFile, file, true))
				{
					return true;
				}
			}
		}
		else
		{
			for(VirtualFile virtualFile : myTypesDirectories.getValue())
			{
				if(VfsUtilCore.isAncestor(virtualFile, file, true))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isExcludedFile(@NotNull final VirtualFile file)
	{
		final String path = file.getPath();
		if(myExcludePattern == null)
		{
			return false;
		}
		return checkPattern(path, myExcludePattern);
	}

	@Override
	public abstract boolean accept(@NotNull VirtualFile file);

	@NotNull
	protected Collection<VirtualFile> getFilesForScope(@NotNull GlobalSearchScope scope)
	{
		final CommonProcessors.CollectProcessor<VirtualFile> processor = new CommonProcessors.CollectProcessor<>();
		// The resolver drives the traversal, and the collect processor keeps every file it is
		// offered.
		myResolver.processAllFilesInScope(scope, processor);
		return processor.getResults();
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		if(o == null || getClass() != o.getClass())
		{
			return false;
		}

		final TypeScriptConfigIncludeBase that = (TypeScriptConfigIncludeBase) o;

		// Equality uses the source settings, not the compiled pattern or lazy directories.
		// Extensions are compared by content.
		if(!myConfigDirectory.equals(that.myConfigDirectory))
		{
			return false;
		}
		if(!myTypeRoots.equals(that.myTypeRoots))
		{
			return false;
		}
		if(!myTypes.equals(that.myTypes))
		{
			return false;
		}
		if(!myRootDirs.equals(that.myRootDirs))
		{
			return false;
		}
		if(!myExcludePatterns.equals(that.myExcludePatterns))
		{
			return false;
		}
		if(!Arrays.equals(myExtensions, that.myExtensions))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = myConfigDirectory.hashCode();
		result = 31 * result + myTypeRoots.hashCode();
		result = 31 * result + myTypes.hashCode();
		result = 31 * result + myRootDirs.hashCode();
		result = 31 * result + myExcludePatterns.hashCode();
		// Only the extension count is hashed. This stays consistent with equals, since arrays
		// equal by content have the same length.
		result = 31 * result + myExtensions.length;
		return result;
	}
}
