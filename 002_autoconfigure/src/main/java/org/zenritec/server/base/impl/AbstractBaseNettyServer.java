/*
 * A Netty server started and stopped with the application context: it listens on its port with the channel
 * pipeline that the subclass sets up.
 */
package org.zenritec.server.base.impl;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.springframework.context.SmartLifecycle;

/**
 * isRunning reports whether a channel is bound, which the context uses to decide whether stop must
 * be called.
 */
public abstract class AbstractBaseNettyServer implements SmartLifecycle {

    /**
     * One thread accepting connections; the worker group serves the accepted channels.
     */
    private EventLoopGroup bossGroup;

    private EventLoopGroup workerGroup;

    /**
     * The bound server channel; null means not running.
     */
    private Channel channel;

    protected abstract int port();

    /**
     * Called once for each accepted connection to build its pipeline.
     */
    protected abstract void initChannel(SocketChannel channel);

    @Override
    public synchronized void start() {
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        // Blocks until the port is bound; a bind failure is thrown from start.
        channel = new ServerBootstrap().group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {

                    @Override
                    protected void initChannel(SocketChannel socketChannel) {
                        // Qualified because the inner method of the same name would otherwise call
                        // itself.
                        AbstractBaseNettyServer.this.initChannel(socketChannel);
                    }
                }).bind(port()).syncUninterruptibly().channel();
    }

    @Override
    public synchronized void stop() {
        // Stopping a server that never started, or stopping twice, does nothing.
        if (null != channel) {
            channel.close().syncUninterruptibly();
            // Shutdowns are begun but not awaited, after the server channel has closed.
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            channel = null;
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return null != channel;
    }
}
