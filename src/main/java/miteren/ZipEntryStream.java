/*
 * InputStream that forwards every read, skip, mark and availability call to a wrapped stream and,
 * on close, also closes the ZipFile passed with it, so a caller holding only this stream releases
 * both.
 */
package miteren;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public final class ZipEntryStream extends InputStream
{
	@Override
	public final int read()
		throws IOException
	{
		return(stream.read());
	}

	@Override
	public final void mark(int readLimit)
	{
		stream.mark(readLimit);
	}

	@Override
	public final void reset()
		throws IOException
	{
		stream.reset();
	}

	@Override
	public final int read(byte[] b, int off, int len)
		throws IOException
	{
		return(stream.read(b, off, len));
	}

	@Override
	public final void close()
		throws IOException
	{
		// The finally block closes the ZipFile even when closing the wrapped stream throws.
		try
		{
			stream.close();
		}
		finally
		{
			zipFile.close();
		}
	}

	@Override
	public final boolean markSupported()
	{
		// Mark support, and what mark and reset do, is whatever the wrapped stream provides.
		return(stream.markSupported());
	}

	@Override
	public final int read(byte[] b)
		throws IOException
	{
		return(stream.read(b));
	}

	public ZipEntryStream(InputStream stream, ZipFile zipFile)
	{
		super();
		this.stream = stream;
		this.zipFile = zipFile;
	}

	@Override
	public final long skip(long n)
		throws IOException
	{
		return(stream.skip(n));
	}

	@Override
	public final int available()
		throws IOException
	{
		return(stream.available());
	}

	private ZipFile zipFile;
	private InputStream stream;
}
